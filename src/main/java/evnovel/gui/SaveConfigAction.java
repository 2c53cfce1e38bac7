package evnovel.gui;

import evnovel.RawTestConfig;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The action "Save...": asks for a file and writes the dialog's setup XML to it, with the sound
 * file paths relative to the folder of that file.
 */
public class SaveConfigAction extends AbstractAction {

    private TestSetupDialog dialog;
    /**
     * Kept across saves, so the chooser reopens in the last folder used.
     */
    private JFileChooser fileChooser = new JFileChooser();

    public SaveConfigAction(TestSetupDialog dialog) {
        super("Save...");
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        if (fileChooser.showSaveDialog(dialog) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = fileChooser.getSelectedFile();
        // A static setting that toXML reads while the XML is built. The finally block resets it,
        // so it does not affect later output.
        RawTestConfig.setRelativePathOutput(file.getParentFile());
        try {
            // getXML comes first, so a failed hash leaves no file behind.
            String xml = new XMLOutputter(Format.getPrettyFormat()).outputString(dialog.getXML());
            OutputStream out = new FileOutputStream(file);
            try {
                // The pretty Format declares UTF-8 by default, which matches the bytes written
                // here.
                out.write(xml.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException ex) {
            // No file is written when getXML fails. A failed write may leave a partial file.
            showError(ex.getMessage());
        } catch (IllegalStateException ex) {
            // toXML throws this when a verification hash can't be computed.
            showError(ex.getMessage());
        } finally {
            RawTestConfig.setRelativePathOutput(null);
        }
    }

    private void showError(String message) {
        JOptionPane.showMessageDialog(dialog, message, "Error", JOptionPane.ERROR_MESSAGE);
    }
}
