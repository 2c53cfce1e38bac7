package evnovel.audio;

import evnovel.Attributable;

/**
 * Reads and writes the timing offset (in ms) of an {@link Attributable}, such as a
 * {@link Sample} or a sample configuration. Unset means 0.
 */
public class SampleOffset {
	private static final String KEY = "offset";

	public static int getOffset(Attributable a) {
		// The value is stored as an Integer; any other type under "offset" makes this cast throw
		// ClassCastException.
		Integer offset = (Integer) a.getAttribute(KEY);
		return (offset == null) ? 0 : offset.intValue();
	}

	public static void setOffset(Attributable a, int ms) {
		a.setAttribute(KEY, Integer.valueOf(ms));
	}

	private SampleOffset() {}
}
