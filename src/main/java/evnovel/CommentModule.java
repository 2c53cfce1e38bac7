package evnovel;

/**
 * The listener's general comment on the test.
 */
public class CommentModule implements ProjectModule {

    /**
     * Initialised so getComment returns a string, not null, before any setComment call.
     */
    private String comment = "";

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
