package evnovel.gui;

import evnovel.ABXConfigModule;

import guiutils.LineLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One row of the setup dialog: the number of ABX trials a listener does per test sample.
 */
public class ABXSetupPanel extends JPanel {

    private ABXConfigModule abxConfigModule = new ABXConfigModule();
    /**
     * Starts at 10 trials and is kept between 1 and 100 in steps of one. The model holds Integer
     * values, so the cast in the listener holds.
     */
    private JSpinner trialsSpinner = new JSpinner(new SpinnerNumberModel(10, 1, 100, 1));

    public ABXSetupPanel() {
        super(new LineLayout(LineLayout.RIGHT_ALIGN));
        trialsSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Every spinner change, typed or stepped, is written into whichever module is
                // current.
                abxConfigModule.setTrials(((Integer)trialsSpinner.getValue()).intValue());
            }
        });
        add(new JLabel("ABX trials per sample:"));
        add(trialsSpinner);
    }

    public void setModel(ABXConfigModule abxConfigModule) {
        // Swapped first: the change event of setValue writes the shown count into the new
        // module, which leaves it unchanged.
        this.abxConfigModule = abxConfigModule;
        trialsSpinner.setValue(new Integer(abxConfigModule.getTrials()));
    }
}
