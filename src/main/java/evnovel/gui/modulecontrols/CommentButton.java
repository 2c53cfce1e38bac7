/*
 * Provides a toolbar button that edits the general comment of the current CommentModule in a
 * modeless CommentDialog. The button passes itself as the dialog's listener, and the closed text
 * comes back through dialogClosed.
 */
package evnovel.gui.modulecontrols;

import evnovel.CommentModule;
import evnovel.ProjectModule;
import evnovel.gui.CommentDialog;
import evnovel.gui.CommentDialogListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import selvito.GraphicsRepository;

public class CommentButton extends JButton
                           implements ModuleControl, CommentDialogListener {
    
    private CommentModule commentModule;
    private CommentModule editedModule;
    private CommentDialog dialog;
    
    public CommentButton(CommentModule module) {
        super("General Comments...", GraphicsRepository.getToolbarIcon("general/Edit16.gif"));
        // One dialog is created here and reused by every click.
        dialog = new CommentDialog();
        commentModule = module;
        setEnabled(commentModule != null);
        
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The module is captured at click time so dialogClosed writes back to the module
                // that was being edited.
                editedModule = commentModule;
                dialog.showDialogModeless(
                    commentModule.getComment(),
                    CommentButton.this    
                );
            }
        });
    }

    /**
     * Stores the comment in the module whose comment the dialog was opened with, even if another
     * module (or none) has been set since.
     */
    public void dialogClosed(CommentDialog source, String comment) {
        editedModule.setComment(comment);
    }
    
    public CommentButton() {
        this(null);
    }

    public CommentModule getCommentModule() {
        return commentModule;
    }
    
    public void setModule(ProjectModule module) {
        // The cast throws ClassCastException for any module that is not a CommentModule. A null
        // module disables the button, which blocks clicks that would read a null module.
        commentModule = (CommentModule)module;
        setEnabled(commentModule != null);
    }
    
}
