package evnovel;

/**
 * Formats durations for display.
 */
public class TimeToString {

    /**
     * Minutes, seconds and tenths, e.g. 65300 ms gives "1:05.3".
     */
    public static String durationToString(int ms) {
        // Truncates rather than rounds: 65399 ms still shows "1:05.3".
        int tenths = ms / 100;
        int seconds = tenths / 10;
        // Minutes never roll over into hours: 3600000 ms gives "60:00.0".
        return (seconds / 60) + ":" + (seconds % 60 < 10 ? "0" : "") + (seconds % 60)
            + "." + (tenths % 10);
    }

    private TimeToString() {
    }
}
