package evnovel;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;

/**
 * The playback range of a running test, in milliseconds.
 */
public class TimeLineModule implements ProjectModule {

    private BoundedRangeModel rangeModel;

    /**
     * The whole length is selected at first.
     */
    public TimeLineModule(int lengthMs) {
        // The arguments are value 0, extent lengthMs, minimum 0 and maximum lengthMs, so the
        // extent spans the whole range.
        rangeModel = new DefaultBoundedRangeModel(0, lengthMs, 0, lengthMs);
    }

    public BoundedRangeModel getRangeModel() {
        return rangeModel;
    }
}
