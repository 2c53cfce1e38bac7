package evnovel.gui;

import evnovel.Attributable;
import evnovel.audio.SampleGain;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A spinner showing and editing the gain (dB) of an Attributable. Without a model, edits write
 * nothing.
 */
public class GainSpinner implements AttributableView {

    private Attributable model;
    /**
     * True while setModel puts the model's gain into the spinner, so the listener ignores that
     * change.
     */
    private boolean showing;
    // -80 dB up to +6 dB, about the range of a line's MASTER_GAIN control.
    private JSpinner spinner = new JSpinner(new SpinnerNumberModel(0.0, -80.0, 6.0, 0.1));

    public GainSpinner() {
        // Wide enough for computed gains such as -6.02.
        ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setColumns(4);
        spinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (model != null && !showing) {
                    SampleGain.setGain(model, ((Number)spinner.getValue()).floatValue());
                }
            }
        });
    }

    /**
     * Shows the model's gain at once. After that, the user's edits write into this model.
     */
    public GainSpinner(Attributable model) {
        this();
        setModel(model);
    }

    public String getName() {
        return "Gain (dB)";
    }

    public JComponent getComponent() {
        return spinner;
    }

    public void setModel(Attributable model) {
        this.model = model;
        // The flag keeps the change event of this setValue from writing back into the model.
        showing = true;
        spinner.setValue(new Double(SampleGain.getGain(model)));
        showing = false;
    }
}
