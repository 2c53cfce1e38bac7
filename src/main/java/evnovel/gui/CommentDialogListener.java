package evnovel.gui;

/**
 * Told the edited text when a comment dialog closes.
 */
public interface CommentDialogListener {

    /**
     * Called after the dialog is hidden, with the text as last edited.
     */
    public void dialogClosed(CommentDialog source, String comment);
}
