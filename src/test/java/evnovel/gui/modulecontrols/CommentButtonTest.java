/*
 * Checks that a CommentButton opens a CommentDialog filled with its module's comment and writes
 * the edited text back to the module whether the dialog is left with OK or with the window's close
 * box. All Swing work runs on the event thread through invokeAndWait. showDialog stores the opened
 * window in the shared dialog field, so the test body can press buttons on it and dispose it. The
 * second test detaches the module while the dialog is open and expects the edit to reach that
 * module anyway.
 */
package evnovel.gui.modulecontrols;

import static evnovel.TestSupport.button;
import static evnovel.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import evnovel.CommentModule;
import evnovel.gui.CommentDialog;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class CommentButtonTest {

    private CommentDialog dialog;

    /**
     * Clicks the button, then scans every window for a visible CommentDialog; if several match,
     * the last one found wins. Returns the first JTextArea inside it. If no dialog is visible, the
     * field keeps its previous value.
     */
    private JTextArea showDialog(CommentButton button) {
        button.doClick();
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof CommentDialog && windows[i].isVisible()) {
                dialog = (CommentDialog)windows[i];
            }
        }
        return (JTextArea)find(dialog, JTextArea.class).get(0);
    }

    @Test(timeout = 10000)
    public void okAndCloseBoxStoreTheEditedText() throws Exception {
        final CommentModule module = new CommentModule();
        module.setComment("x");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                CommentButton button = new CommentButton();
                button.setModule(module);

                JTextArea text = showDialog(button);
                assertEquals("x", text.getText());
                text.setText("y");
                button(dialog, "OK").doClick();
                assertFalse(dialog.isVisible());
                assertEquals("y", module.getComment());

                // Reopening from the same button must show "y", the text OK committed, not the
                // original "x".
                text = showDialog(button);
                assertEquals("y", text.getText());
                text.setText("z");
                // A WINDOW_CLOSING event stands in for the close box; the test expects this path
                // to commit "z" just as OK did.
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
                assertFalse(dialog.isVisible());
                assertEquals("z", module.getComment());
                dialog.dispose();
            }
        });
    }

    @Test(timeout = 10000)
    public void textEditedWhileTheModuleGoesIsKept() throws Exception {
        final CommentModule module = new CommentModule();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                CommentButton button = new CommentButton(module);
                showDialog(button).setText("kept");
                // The module is unset while the dialog is still open, yet the OK click below must
                // still store "kept" in it.
                button.setModule(null);
                button(dialog, "OK").doClick();
                assertEquals("kept", module.getComment());
                dialog.dispose();
            }
        });
    }
}
