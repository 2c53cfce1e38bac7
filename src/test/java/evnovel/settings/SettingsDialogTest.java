/*
 * Opens a SettingsDialog with one PlaybackSettings page and checks that selecting tree row 1 puts
 * one component into the dialog's first content-pane child, and that clearing the tree selection
 * empties it again. Disposing the owner frame closes the dialog as well.
 */
package evnovel.settings;

import static evnovel.TestSupport.find;
import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SettingsDialogTest {

    @Test(timeout = 10000)
    public void clearingTheTreeSelectionEmptiesThePanel() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JFrame owner = new JFrame();
                SettingsDialog dialog = new SettingsDialog(owner,
                    Arrays.asList(new Settings[] { new PlaybackSettings() }));
                JTree tree = (JTree)find(dialog, JTree.class).get(0);
                // The panel that shows the selected page is taken to be the content pane's first
                // child.
                Container center = (Container)dialog.getContentPane().getComponent(0);
                tree.setSelectionRow(1);
                assertEquals(1, center.getComponentCount());
                tree.clearSelection();
                assertEquals(0, center.getComponentCount());
                owner.dispose();
            }
        });
    }
}
