package evnovel.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Modeless editor for a comment. Closing it with "OK" or the window's close box hides it and tells
 * the listener the edited text.
 */
public class CommentDialog extends JDialog {

    /**
     * The 15 rows by 40 columns set the preferred size that pack uses.
     */
    private JTextArea             textArea = new JTextArea(15, 40);
    private CommentDialogListener listener;

    public CommentDialog() {
        super();
        setTitle("General Comments");
        // Modeless, so the test window stays usable while the comment is edited.
        // showDialogModeless returns before the user closes it.
        setModal(false);

        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);

        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(ok);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // The close box goes through close() too, so the listener hears of it.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        pack();
    }

    /**
     * Shows text for editing and returns at once; listener hears of the close.
     */
    public void showDialogModeless(String text, CommentDialogListener listener) {
        this.listener = listener;
        textArea.setText(text);
        setLocationRelativeTo(null);
        setVisible(true);
    }

    /**
     * The dialog is hidden before the listener is called, so a listener may reopen it with
     * showDialogModeless. The listener is the one passed to the latest showDialogModeless call.
     */
    private void close() {
        setVisible(false);
        listener.dialogClosed(this, textArea.getText());
    }
}
