package evnovel.gui;

import evnovel.ABXModule;
import evnovel.SavedRangesModule;
import evnovel.TimeLineModule;
import evnovel.gui.modulecontrols.TimeLinePanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modeless dialog for the ABX trials: the listener picks a test sample, does its trials against
 * the reference with the ABXControlPanel and sees the score. It shows a time line of its own.
 */
public class ABXDialog extends JDialog {

    private ABXModule module;

    private JComboBox sampleBox = new JComboBox();
    private JLabel scoreLabel = new JLabel(" ");
    /**
     * The panel only stores this reference and calls back later, so passing the dialog before its
     * constructor runs is enough.
     */
    private ABXControlPanel controlPanel = new ABXControlPanel(this);
    private TimeLinePanel timeLinePanel = new TimeLinePanel();

    public ABXDialog(Frame owner, ABXModule module) {
        // false makes the dialog modeless, so the main window stays usable during trials.
        super(owner, "ABX", false);

        sampleBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sampleChosen();
            }
        });

        JPanel samplePanel = new JPanel();
        samplePanel.add(new JLabel("Test sample:"));
        samplePanel.add(sampleBox);

        JPanel trialPanel = new JPanel(new BorderLayout());
        trialPanel.add(samplePanel, BorderLayout.NORTH);
        trialPanel.add(controlPanel, BorderLayout.CENTER);
        trialPanel.add(scoreLabel, BorderLayout.SOUTH);

        getContentPane().add(timeLinePanel, BorderLayout.NORTH);
        getContentPane().add(trialPanel, BorderLayout.CENTER);

        // The listener is attached first, so filling the box already runs sampleChosen.
        setModule(module);
        pack();
    }

    /**
     * Offers the test samples of the module for choice; null leaves none.
     */
    public void setModule(ABXModule module) {
        this.module = module;
        // Removing and adding items select anew, which calls sampleChosen.
        sampleBox.removeAllItems();
        if (module != null) {
            for (int i = 0; i < module.getSampleCount(); i++) {
                sampleBox.addItem("Sample " + (i + 1));
            }
        }
        // Called again so that an empty box or a null module still disables the controls and
        // clears the score.
        sampleChosen();
    }

    public void setTimeLineModule(TimeLineModule module) {
        // A null module keeps the one shown before.
        if (module != null) {
            timeLinePanel.setModule(module);
        }
    }

    public void setSavedRangesModule(SavedRangesModule module) {
        if (module != null) {
            timeLinePanel.setModule(module);
        }
    }

    /**
     * Counts the answer for the chosen sample. Called by the control panel.
     */
    void trialAnswered(TrialAnsweredEvent e) {
        // The answer counts for the sample chosen now. The module ignores answers once that
        // sample's trials are done.
        module.addAnswer(sampleBox.getSelectedIndex(), e.correct());
        showScore();
    }

    private void sampleChosen() {
        int index = sampleBox.getSelectedIndex();
        // An index of -1 means the box is empty and there is no sample to test.
        if (index < 0) {
            controlPanel.setEnabled(false);
            scoreLabel.setText(" ");
            return;
        }
        // setSamples also draws a new X for the chosen sample.
        controlPanel.setSamples(module.getReference(), module.getSample(index));
        showScore();
    }

    /**
     * Shows the score of the chosen sample; its trials all done, the controls take no more
     * answers.
     */
    private void showScore() {
        int index = sampleBox.getSelectedIndex();
        // Reached only with a sample chosen: sampleChosen returns early otherwise, and the
        // controls that call trialAnswered are off.
        int answered = module.getAnswered(index);
        scoreLabel.setText(
            module.getCorrect(index) + " of " + answered + " correct, "
            + answered + " of " + module.getTrialCount() + " trials done"
        );
        // Runs on every choice, so returning to a finished sample keeps its controls off.
        controlPanel.setEnabled(answered < module.getTrialCount());
    }
}
