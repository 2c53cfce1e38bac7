package evnovel.gui;

import evnovel.Attributable;
import evnovel.audio.SampleOffset;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A spinner showing and editing the offset (ms) of an Attributable. Without a model, edits write
 * nothing.
 */
public class OffsetSpinner implements AttributableView {

    private Attributable model;
    /**
     * Set while setModel puts the model's offset into the spinner, so that change is not written
     * back.
     */
    private boolean showing;
    // Calculated offsets are never negative; 0 to 10000 ms like the additional offset.
    private JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, 0, 10000, 1));

    public OffsetSpinner() {
        spinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (model != null && !showing) {
                    // The model holds Integer values, so the cast holds. Offsets are whole
                    // milliseconds.
                    SampleOffset.setOffset(model, ((Integer)spinner.getValue()).intValue());
                }
            }
        });
    }

    /**
     * Shows the model's offset at once. After that, the user's edits write into this model.
     */
    public OffsetSpinner(Attributable model) {
        this();
        setModel(model);
    }

    public String getName() {
        return "Offset (ms)";
    }

    public JComponent getComponent() {
        return spinner;
    }

    public void setModel(Attributable model) {
        this.model = model;
        // The flag keeps the change event of this setValue from writing back into the model.
        showing = true;
        spinner.setValue(new Integer(SampleOffset.getOffset(model)));
        showing = false;
    }
}
