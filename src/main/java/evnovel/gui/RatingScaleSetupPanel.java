/*
 * Edits the grades of a rating scale module in a modal text dialog opened from a single button.
 * setModel only swaps the module, and nothing is written until the user confirms input that passes
 * the check.
 */
package evnovel.gui;

import evnovel.RatingScaleModule;

import guiutils.LineLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * One row of the setup dialog: "Edit Grades..." opens a modal dialog with the grades of the
 * rating scale, one a line, best first; OK writes them into the module.
 */
public class RatingScaleSetupPanel extends JPanel {

    /**
     * Parent of both dialogs, so they are placed relative to the setup dialog.
     */
    private TestSetupDialog owner;
    /**
     * A default module until setModel is called, so the button works before any model is given.
     */
    private RatingScaleModule ratingScaleModule = new RatingScaleModule();

    public RatingScaleSetupPanel(TestSetupDialog owner) {
        super(new LineLayout(LineLayout.RIGHT_ALIGN));
        this.owner = owner;
        add(new JLabel("Rating scale:"));
        JButton editButton = new JButton("Edit Grades...");
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editGrades();
            }
        });
        add(editButton);
    }

    public void setModel(RatingScaleModule ratingScaleModule) {
        this.ratingScaleModule = ratingScaleModule;
    }

    private void editGrades() {
        // Each current grade goes on its own line, with a newline after the last one too.
        String[] grades = ratingScaleModule.getGrades();
        JTextArea area = new JTextArea(8, 30);
        for (int i = 0; i < grades.length; i++) {
            area.append(grades[i] + "\n");
        }
        // Cancel, the close box or any answer other than OK leaves the module untouched.
        if (JOptionPane.showConfirmDialog(
            owner,
            new Object[] {"One grade a line, best first:", new JScrollPane(area)},
            "Edit Grades",
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
        {
            return;
        }
        // Blank lines are dropped; a scale needs at least two grades for the rating to range.
        List newGrades = new ArrayList();
        // split drops trailing empty strings, and each line is trimmed, so stray spaces and a
        // carriage return vanish. For example, "Good\n  \n Fair \n" gives Good and Fair.
        String[] lines = area.getText().split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (!lines[i].trim().equals("")) {
                newGrades.add(lines[i].trim());
            }
        }
        // With fewer than two grades the error is shown and the edited text is lost; the module
        // keeps its old grades.
        if (newGrades.size() < 2) {
            JOptionPane.showMessageDialog(
                owner,
                "The rating scale needs at least two grades.",
                "Error",
                JOptionPane.ERROR_MESSAGE
            );
            return;
        }
        // A sized String array is passed so the raw list yields a String[] for setGrades.
        ratingScaleModule.setGrades((String[])newGrades.toArray(new String[newGrades.size()]));
    }
}
