/*
 * Provides a toolbar button that opens an ABXDialog for the ABX module. It also gathers the
 * timeline and saved-ranges modules, which arrive through separate setModule calls. The dialog is
 * created on the first click and reused after that. Before each showing it receives the timeline
 * and saved ranges that are current. Passing null drops every module and disposes the dialog, so
 * the next click builds a new one.
 */
package evnovel.gui.modulecontrols;

import evnovel.ABXModule;
import evnovel.ProjectModule;
import evnovel.SavedRangesModule;
import evnovel.TimeLineModule;
import evnovel.gui.ABXDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class ABXButton extends JButton implements ModuleControl {

    private ABXDialog            dialog;
    
    private ABXModule            abxModule;
    private TimeLineModule       timeLineModule;
    private SavedRangesModule    savedRangesModule;

    public ABXButton(ABXModule module) {
        super("ABX...");
        abxModule = module;
        
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showDialog();
            }
        });
        
        setEnabled(abxModule != null);
    }
    
    public void showDialog() {
        // The window holding the button is cast to Frame, so the button must be shown inside a
        // Frame when first clicked.
        if (dialog == null) {
            dialog = new ABXDialog(
                (Frame)SwingUtilities.windowForComponent(this),
                abxModule
            );
        }
        // These are handed over on every showing, so the dialog picks up modules that arrived
        // after it was created.
        dialog.setTimeLineModule(timeLineModule);
        dialog.setSavedRangesModule(savedRangesModule);
        
        dialog.show();
    }
    
    public ABXButton() {
        this(null);
    }
    
    /**
     * Implementation of the <code>ModuleControl</code> interface.
     * The control disables itself if the module is <code>null</code>.
     */
    public void setModule(ProjectModule module) {
        // The enabled state follows the last module passed, of any type, not only an ABX module.
        setEnabled(module != null);
        if (module == null) { //remove all references to modules
            abxModule = null;
            timeLineModule = null;
            savedRangesModule = null;
            if (dialog != null) {
                dialog.dispose();
                dialog.setModule(null);
                dialog.setTimeLineModule(null);
                dialog.setSavedRangesModule(null);
                dialog = null;
            }
        }
        if (module instanceof ABXModule) {
            abxModule = (ABXModule)module;
            if (dialog != null) {
                // An open dialog is switched to the new ABX module at once. The other two modules
                // reach it on the next showDialog.
                dialog.setModule((ABXModule)module);
            }
        } else if (module instanceof TimeLineModule) {
            timeLineModule = (TimeLineModule)module;
        } else if (module instanceof SavedRangesModule) {
            savedRangesModule = (SavedRangesModule)module;
        }
    }
}
