package evnovel.gui;

import evnovel.audio.PlaybackThread;
import evnovel.audio.Sample;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The controls of ABX trials: play A (the reference), B (the test sample) or X (one of them, drawn
 * at random for each trial), and answer "X is A" or "X is B". An answer is told to the dialog as a
 * TrialAnsweredEvent and a new X is drawn.
 */
public class ABXControlPanel extends JPanel {

    private ABXDialog dialog;

    private Sample sampleA;
    private Sample sampleB;
    private ABXSampleType xType;

    /**
     * Unseeded, so the sequence of X differs from run to run.
     */
    private Random random = new Random();

    private JButton aButton = new JButton("A");
    private JButton bButton = new JButton("B");
    private JButton xButton = new JButton("X");
    private JButton xIsAButton = new JButton("X is A");
    private JButton xIsBButton = new JButton("X is B");

    public ABXControlPanel(ABXDialog dialog) {
        this.dialog = dialog;

        aButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PlaybackThread.getInstance().play(sampleA);
            }
        });
        bButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PlaybackThread.getInstance().play(sampleB);
            }
        });
        xButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // X is resolved when played, so playing X again within one trial plays the same
                // sample.
                PlaybackThread.getInstance().play(
                    xType == ABXSampleType.A ? sampleA : sampleB
                );
            }
        });
        xIsAButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                answer(ABXSampleType.A);
            }
        });
        xIsBButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                answer(ABXSampleType.B);
            }
        });

        add(aButton);
        add(bButton);
        add(xButton);
        add(xIsAButton);
        add(xIsBButton);
        // Starts disabled; the dialog's showScore enables the panel once a sample is chosen.
        setEnabled(false);
    }

    /**
     * Sets the reference (A) and the test sample (B) and draws X for the first trial.
     */
    public void setSamples(Sample sampleA, Sample sampleB) {
        this.sampleA = sampleA;
        this.sampleB = sampleB;
        // Choosing a sample draws a fresh X, so X is never carried over from another test sample.
        drawX();
    }

    /**
     * Overridden so the buttons follow the panel, since JPanel.setEnabled does not reach child
     * components.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        aButton.setEnabled(enabled);
        bButton.setEnabled(enabled);
        xButton.setEnabled(enabled);
        xIsAButton.setEnabled(enabled);
        xIsBButton.setEnabled(enabled);
    }

    private void answer(ABXSampleType answer) {
        // The event is sent before the new draw, so it carries the X this answer was about.
        dialog.trialAnswered(new TrialAnsweredEvent(this, xType, answer));
        drawX();
    }

    private void drawX() {
        // A fair coin each trial, independent of earlier draws.
        xType = random.nextBoolean() ? ABXSampleType.A : ABXSampleType.B;
    }
}
