/*
 * Shows one SingleComparisonPanel per group of a ComparisonModule in a single row, numbered from
 * 1. Digit keys 1 to 9 move focus to the matching panel. setModule rebuilds the row and its
 * preferred size each time a module is bound.
 */
package evnovel.gui.modulecontrols;

import evnovel.ComparisonModule;
import evnovel.ProjectModule;
import evnovel.gui.SingleComparisonPanel;

import guiutils.LineLayout;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class ComparisonPanel extends JPanel implements ModuleControl {
    
    private ComparisonModule        comparisonModule;
    private SingleComparisonPanel[] panels;
    
    public ComparisonPanel(ComparisonModule module) {
        super(new LineLayout(1, 5, LineLayout.CENTER, false));
        setModule(module);
        
        // This input map works while focus is anywhere inside the panel, so digits still work when
        // a child panel has focus.
        InputMap  inputMap  = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = getActionMap();
        
        for (int i = 1; i <= 9; i++) {
            // Character.forDigit(i, 10) gives the characters '1' to '9'. The action index is i -
            // 1, so key '1' focuses panels[0].
            inputMap.put(KeyStroke.getKeyStroke(Character.forDigit(i, 10)), "SelectSample"+i);
            actionMap.put("SelectSample"+i, new SelectSampleAction(i-1));
        }
    }
    
    private class SelectSampleAction extends AbstractAction {
        private int sample;
        public SelectSampleAction(int sample) {
            this.sample = sample;
        }
        public void actionPerformed(ActionEvent e) {
            // Keys past the group count do nothing. With 3 groups, key '5' maps to index 4, and 3
            // <= 4 returns.
            if (panels == null || panels.length <= sample) {
                return;
            }
            panels[sample].requestFocus();
        }
    }

    public ComparisonPanel() {
        this(null);
    }

    public void setModule(ProjectModule module) {
        comparisonModule = (ComparisonModule)module;
        // The old panels are removed first, so each call shows only the new module's groups.
        removeAll();
        
        if (comparisonModule == null) {
            // With no module the row is empty, and this fixed size keeps space for it in the
            // layout.
            setPreferredSize(new Dimension(400,300));
            return;
        }
        
        panels = new SingleComparisonPanel[comparisonModule.getGroupCount()];
        
        for (int i = 0; i < comparisonModule.getGroupCount(); i++) {
            panels[i] = new SingleComparisonPanel(
                "" + (i + 1),
                comparisonModule.getGroup(i),
                comparisonModule.getRatingScaleModule()
            );
            if (i == 0) {
                Insets insets    = getInsets();
                Dimension dimPan = panels[i].getPreferredSize();
                // The width assumes every panel is as wide as the first, with one extra pixel
                // each. A 150-pixel panel and 4 groups with no insets give 151 * 4 = 604. The
                // height adds 20 pixels to one panel's height.
                setPreferredSize(
                    new Dimension(
                       (dimPan.width+1) * comparisonModule.getGroupCount()+insets.left+insets.right,
                        dimPan.height + insets.top + insets.bottom + 20
                    )
                );
            }
            add(panels[i]);
        }
    }
}
