package evnovel.gui;

import evnovel.Attributable;

import javax.swing.JComponent;

/**
 * A control that shows and edits one value of an {@link Attributable}. setModel only shows the
 * model's value; only the user's edits write to the model.
 */
public interface AttributableView {

    /**
     * The label shown next to the control.
     */
    public String getName();

    /**
     * The control shown next to the label from getName.
     */
    public JComponent getComponent();

    public void setModel(Attributable model);
}
