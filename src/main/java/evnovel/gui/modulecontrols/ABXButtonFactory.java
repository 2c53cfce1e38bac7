package evnovel.gui.modulecontrols;

import evnovel.ABXModule;
import evnovel.SavedRangesModule;
import evnovel.TimeLineModule;
import evnovel.gui.ControlPosition;

/**
 * Creates ABXButton controls for the top position and names the three module classes they need.
 */
public class ABXButtonFactory implements ModuleControlFactory {

    /**
     * This static array is shared and returned as is by getModules, so callers must not modify it.
     */
    private static final Class[] modules = new Class[]{
        ABXModule.class, TimeLineModule.class, SavedRangesModule.class
    };
    
    public ModuleControl createControl() {
        return new ABXButton();
    }

    public Class[] getModules() {
        return modules;
    }

    public ControlPosition getPosition() {
        return ControlPosition.TOP;
    }
}
