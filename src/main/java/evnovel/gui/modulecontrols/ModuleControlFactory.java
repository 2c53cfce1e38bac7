/*
 * Creates a control and names its layout position and the module classes it handles.
 */
package evnovel.gui.modulecontrols;

import evnovel.gui.ControlPosition;

public interface ModuleControlFactory {

    public ModuleControl createControl();
    public ControlPosition getPosition();
    public Class[] getModules();
}
