/*
 * Shows the test name module's name in a labelled read-only field; a null module clears it.
 */
package evnovel.gui.modulecontrols;

import evnovel.ProjectModule;
import evnovel.TestNameModule;

import guiutils.LineLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TestNamePanel extends JPanel implements ModuleControl {

    private JTextField textField = new JTextField(20);

    public TestNamePanel() {
        super(new LineLayout());
        add(new JLabel("Testname: "));
        add(textField);
        textField.setEditable(false);
    }

    public void setModule(ProjectModule module) {
        if (module == null) {
            textField.setText("");
        }
        else {
            // The cast throws ClassCastException for any module that is not a TestNameModule.
            textField.setText(((TestNameModule)module).getTestName());
        }
    }
}
