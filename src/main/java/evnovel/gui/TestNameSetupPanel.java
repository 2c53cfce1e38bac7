/*
 * Binds a single "Test Name" text field to a TestNameModule: each insert, removal or attribute
 * change in the field's document writes the field's full text into the current module as its test
 * name.
 */
package evnovel.gui;

import evnovel.TestNameModule;

import guiutils.FlexibleGridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TestNameSetupPanel extends JPanel {

	private TestNameModule testNameModule = new TestNameModule("");
	private JTextField nameField = new JTextField(20);

	/**
	* create new TestNameSetupPanel 
	*/
	public TestNameSetupPanel() {

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(new FlexibleGridLayout(1, 2, 10, 5, true));

		add(new JLabel("Test Name"));

		nameField.getDocument().addDocumentListener(
			new DocumentListener() {
				public void changedUpdate(DocumentEvent event) {
					updateName();
				}
				public void insertUpdate(DocumentEvent event) {
					updateName();
				}
				public void removeUpdate(DocumentEvent event) {
					updateName();
				}

				private void updateName() {
					testNameModule.setTestName(nameField.getText());
				}
			}
		);
		
		add(nameField);
	}

	public void setModel(TestNameModule testNameModule) {
		// The module is assigned before setText, so the document events fired by setText write the
		// name into this new module and not the previous one.
		this.testNameModule = testNameModule;
		nameField.setText(testNameModule.getTestName());
	}
}
