/*
 * Creates CommentButton controls for the top position, tied to CommentModule only.
 */
package evnovel.gui.modulecontrols;

import evnovel.CommentModule;
import evnovel.gui.ControlPosition;

public class CommentButtonFactory implements ModuleControlFactory {

    private static final Class[] modules = new Class[]{
        CommentModule.class
    };
    
    public ModuleControl createControl() {
        return new CommentButton();
    }

    public Class[] getModules() {
        return modules;
    }

    public ControlPosition getPosition() {
        return ControlPosition.TOP;
    }
}
