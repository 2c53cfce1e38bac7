/*
 * Shows a rating scale module's description as read-only wrapped text beside the main view.
 */
package evnovel.gui.modulecontrols;

import evnovel.ProjectModule;
import evnovel.RatingScaleModule;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class RatingScalePanel extends JPanel implements ModuleControl {
    private JTextArea textArea = new JTextArea("");

    public RatingScalePanel(RatingScaleModule module) {
        super(new BorderLayout());
        textArea.setPreferredSize(new Dimension(110,200));
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(false);
        textArea.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        // The text area takes the panel's background colour, so it reads as plain text rather than
        // an input field.
        textArea.setBackground(getBackground());
        add(textArea, BorderLayout.CENTER);
        
        setModule(module);
    }

    public RatingScalePanel() {
        this(null);
    }

    public void setModule(ProjectModule module) {
        // A null module only clears the text, so the preferred size stays as it was.
        if (module == null) {
            textArea.setText("");
        }
        else {
            textArea.setText(
                ((RatingScaleModule)module).getDesc()
            );
            // With a module bound, the size grows from the constructor's 110 pixels to 120 pixels
            // wide.
            textArea.setPreferredSize(new Dimension(120,200));
            setPreferredSize(new Dimension(120,200));
        }
    }
}
