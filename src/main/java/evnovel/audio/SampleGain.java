package evnovel.audio;

import evnovel.Attributable;

/**
 * Reads and writes the playback gain (in dB) of an {@link Attributable}, such as a
 * {@link Sample} or a sample configuration. Unset means 0.
 */
public class SampleGain {
	private static final String KEY = "gain";

	public static float getGain(Attributable a) {
		// The value is stored as a Float; any other type under "gain" makes this cast throw
		// ClassCastException.
		Float gain = (Float) a.getAttribute(KEY);
		return (gain == null) ? 0 : gain.floatValue();
	}

	public static void setGain(Attributable a, float dB) {
		a.setAttribute(KEY, Float.valueOf(dB));
	}

	private SampleGain() {}
}
