/*
 * Lets a control be bound to a project module; these implementations accept null.
 */
package evnovel.gui.modulecontrols;

import evnovel.ProjectModule;

public interface ModuleControl {
    
    public void setModule(ProjectModule module);

}
