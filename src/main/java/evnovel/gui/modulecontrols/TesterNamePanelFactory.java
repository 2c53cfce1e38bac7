/*
 * Creates TesterNamePanel controls for the top position, tied to TesterNameModule only.
 */
package evnovel.gui.modulecontrols;

import evnovel.TesterNameModule;
import evnovel.gui.ControlPosition;

public class TesterNamePanelFactory implements ModuleControlFactory {

    private static final Class[] MODULES = new Class[]{
        TesterNameModule.class
    };
    
    public ModuleControl createControl() {
        return new TesterNamePanel();
    }

    public Class[] getModules() {
        return MODULES;
    }

    public ControlPosition getPosition() {
        return ControlPosition.TOP;
    }
    
}
