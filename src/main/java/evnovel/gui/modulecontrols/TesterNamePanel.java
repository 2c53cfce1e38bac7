/*
 * Edits a tester name module through a checkbox and a text field. Each text change or checkbox
 * toggle calls updateModule, which stores the field text while the box is checked and an empty
 * string while it is not. setModule reads the stored name back, with an empty name shown as an
 * unchecked box.
 */
package evnovel.gui.modulecontrols;

import evnovel.ProjectModule;
import evnovel.TesterNameModule;

import guiutils.LineLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TesterNamePanel extends JPanel implements ModuleControl {
    private TesterNameModule    module;
    private JCheckBox           nameCheckBox;
    private JTextField          textField;

    public TesterNamePanel(TesterNameModule module) {
        super(new LineLayout());
        nameCheckBox = new JCheckBox("Show name in results file", false);
        textField = new JTextField(20);
        add(nameCheckBox);
        add(textField);
        
        // This call runs before the listeners below are added, so the initial fill writes nothing
        // back to the module.
        setModule(module);
        
        textField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                updateModule();
            }
            public void insertUpdate(DocumentEvent e) {
                updateModule();
            }
            public void removeUpdate(DocumentEvent e) {
                updateModule();
            }
        });
        
        nameCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The field is enabled and made editable together, only while the box is checked.
                textField.setEnabled(nameCheckBox.isSelected());
                textField.setEditable(nameCheckBox.isSelected());
                updateModule();
            }
        });
    }

    public TesterNamePanel() {
        this(null);
    }
    
    private void updateModule() {
        // Without a module, edits stay in the widgets only.
        if (module == null) {
            return;
        }
        module.setTesterName(
            nameCheckBox.isSelected() ? textField.getText() : ""
        );
    }

    public void setModule(ProjectModule module) {
        nameCheckBox.setEnabled(module != null);
        textField.setEnabled(module != null && nameCheckBox.isSelected());
        textField.setEditable(module != null && nameCheckBox.isSelected());
        
        // The module is assigned before the widgets change, so the listeners fired by setSelected
        // and setText write to the new module. setText runs last, so the final write is the
        // module's own name.
        this.module = (TesterNameModule)module;
        if (module != null) {
            String name = this.module.getTesterName();
            // Precondition: getTesterName does not return null, since equals is called on it. An
            // empty name unchecks the box.
            nameCheckBox.setSelected( ! name.equals(""));
            textField.setText(name);
        } else {
            nameCheckBox.setSelected(false);
            textField.setText("");
        }
    }
}
