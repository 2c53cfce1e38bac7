/*
 * Checks that the tester-name panel keeps its text field disabled until the check box is ticked,
 * passes typed text to the TesterNameModule only while it is ticked, and resets the module's name
 * to empty when it is unticked; all of it runs on the event thread.
 */
package evnovel.gui.modulecontrols;

import static evnovel.TestSupport.find;
import static org.junit.Assert.*;

import evnovel.TesterNameModule;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TesterNamePanelTest {

    @Test(timeout = 10000)
    public void nameReachesModuleOnlyWhileBoxIsTicked() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                TesterNameModule module = new TesterNameModule();
                ModuleControl control = new TesterNamePanelFactory().createControl();
                control.setModule(module);
                JCheckBox box = (JCheckBox)find((Component)control, JCheckBox.class).get(0);
                JTextField field = (JTextField)find((Component)control, JTextField.class).get(0);
                assertFalse(field.isEnabled());
                // Text typed while the box is unticked must leave the module's name at "".
                field.setText("Ann");
                assertEquals("", module.getTesterName());

                box.doClick();
                assertTrue(field.isEnabled());
                field.setText("Bob");
                assertEquals("Bob", module.getTesterName());

                // Unticking must clear the module's name to "" even though the field still holds
                // "Bob"; the field's text is not checked.
                box.doClick();
                assertFalse(field.isEnabled());
                assertEquals("", module.getTesterName());
            }
        });
    }
}
