/*
 * Creates ComparisonPanel controls for the centre position, each wrapped in a horizontal-only
 * scroll pane that also implements ModuleControl.
 */
package evnovel.gui.modulecontrols;

import evnovel.ComparisonModule;
import evnovel.ProjectModule;
import evnovel.gui.ControlPosition;

import java.awt.Dimension;

import javax.swing.JScrollPane;

public class ComparisonPanelFactory implements ModuleControlFactory {

    private static final Class[] modules = new Class[]{
        ComparisonModule.class
    };
    
    public ModuleControl createControl() {
        return new ScrollPane(new ComparisonPanel());
    }

    public Class[] getModules() {
        return modules;
    }

    public ControlPosition getPosition() {
        return ControlPosition.CENTER;
    }
    
    private static class ScrollPane extends JScrollPane 
                                    implements ModuleControl {
        private ComparisonPanel panel;
        
        /**
         * A vertical scroll bar is never shown; a horizontal one appears when the row is wider
         * than the view.
         */
        public ScrollPane(ComparisonPanel panel) {
            super(
                panel,
                JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
            );
            this.panel = panel;
        }
        
        public void setModule(ProjectModule module) {
            panel.setModule(module);
            // The extra height leaves room for the horizontal scroll bar when it will appear. A
            // 604-pixel row in a 500-pixel pane adds 20 pixels; otherwise 5 are added.
            setPreferredSize(new Dimension(
                panel.getWidth(),
                panel.getPreferredSize().height +
                (panel.getPreferredSize().getWidth() > getWidth() ? 20 : 5)   
            ));
        }
    }
}
