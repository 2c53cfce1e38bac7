package evnovel.gui;

import evnovel.EncryptionKeyModule;

import guiutils.LineLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * One row of the setup dialog: a check box and the key the results are encrypted with. Ticked
 * with a non-empty key writes the key into the module, otherwise null (no encryption).
 */
public class EncryptionKeySetupPanel extends JPanel {

    /**
     * This module has no key until setModel, so edits made before then still have somewhere to go.
     */
    private EncryptionKeyModule encryptionKeyModule = new EncryptionKeyModule(null);
    private JCheckBox keyBox = new JCheckBox("Encrypt results with key");
    private JTextField keyField = new JTextField(15);

    public EncryptionKeySetupPanel() {
        super(new LineLayout(LineLayout.RIGHT_ALIGN));
        keyBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateKey();
            }
        });
        // Every change to the field's text, including setText in setModel, rewrites the key.
        keyField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                updateKey();
            }
            public void insertUpdate(DocumentEvent e) {
                updateKey();
            }
            public void removeUpdate(DocumentEvent e) {
                updateKey();
            }
        });
        add(keyBox);
        add(keyField);
    }

    private void updateKey() {
        String key = keyField.getText();
        // An unticked box or an empty field both mean no encryption. A key of only spaces is kept
        // as typed.
        encryptionKeyModule.setEncryptionKey(keyBox.isSelected() && !key.equals("") ? key : null);
    }

    public void setModel(EncryptionKeyModule encryptionKeyModule) {
        // The module is swapped first, so the field's document events write the shown key back
        // into the new module, which leaves it unchanged.
        this.encryptionKeyModule = encryptionKeyModule;
        String key = encryptionKeyModule.getEncryptionKey();
        // setSelected fires no action event, so the document events of setText below do the write.
        keyBox.setSelected(key != null);
        // setText fires a remove and then an insert, so the module briefly holds null before the
        // key is written back.
        keyField.setText(key == null ? "" : key);
    }
}
