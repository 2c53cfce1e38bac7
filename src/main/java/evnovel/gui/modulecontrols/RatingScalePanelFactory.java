package evnovel.gui.modulecontrols;

import evnovel.RatingScaleModule;
import evnovel.gui.ControlPosition;

/**
 * Supplies the rating scale description on the right side.
 */
public class RatingScalePanelFactory implements ModuleControlFactory {

    private static final Class[] modules = new Class[]{
        RatingScaleModule.class
    };
    
    public ModuleControl createControl() {
        return new RatingScalePanel();
    }

    public Class[] getModules() {
        return modules;
    }

    public ControlPosition getPosition() {
        return ControlPosition.RIGHT;
    }
    
}
