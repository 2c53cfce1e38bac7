package evnovel;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranges (guiutils.Range) the listener has saved on the time line.
 */
public class SavedRangesModule implements ProjectModule {

    private List savedRanges = new ArrayList();

    public List getSavedRanges() {
        // Returns the live list, so callers add and remove ranges on it directly.
        return savedRanges;
    }
}
