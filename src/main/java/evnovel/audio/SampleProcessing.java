package evnovel.audio;

import evnovel.Attributable;

import java.util.List;

/**
 * Reads and writes the processing queue of an {@link Attributable}: the list of
 * {@link SampleProcessor}s that turn a sample configuration's file into a {@link Sample}.
 * Unset means null.
 */
public class SampleProcessing {
	private static final String KEY = "processingQueue";

	public static List getProcessingQueue(Attributable a) {
		// Returns the stored list itself. createSample decodes with its first entry, so a queue
		// used there must be non-empty.
		return (List) a.getAttribute(KEY);
	}

	public static void setProcessingQueue(Attributable a, List queue) {
		a.setAttribute(KEY, queue);
	}

	private SampleProcessing() {}
}
