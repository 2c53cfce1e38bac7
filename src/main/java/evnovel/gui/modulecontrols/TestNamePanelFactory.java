/*
 * Creates TestNamePanel controls for the top position, tied to TestNameModule only.
 */
package evnovel.gui.modulecontrols;

import evnovel.TestNameModule;
import evnovel.gui.ControlPosition;

public class TestNamePanelFactory implements ModuleControlFactory {

    private static final Class[] modules = new Class[]{
        TestNameModule.class
    };
    
    public ModuleControl createControl() {
        return new TestNamePanel();
    }

    public Class[] getModules() {
        return modules;
    }

    public ControlPosition getPosition() {
        return ControlPosition.TOP;
    }
    
}
