package evnovel.gui;

import evnovel.AbstractAttributable;
import evnovel.audio.SampleFactory;
import evnovel.audio.SampleProcessing;
import evnovel.audio.SampleProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration of one sample of a test: its file name and attributes such as offset,
 * gain and the processing queue that decodes the file.
 */
public class SampleConfig extends AbstractAttributable {
	/**
	 * Empty rather than null for a configuration with no file.
	 */
	private String filename = "";

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * Makes a configuration for the file name s, decoded by the registered decoder that accepts
	 * its extension. "" gives a configuration with no file and no processing queue.
	 * 
	 * @throws IllegalArgumentException if no decoder accepts the file
	 */
	public static SampleConfig makeFromString(String s) {
		SampleConfig config = new SampleConfig();
		if (s.equals("")) return config;

		SampleProcessor[] decoders = SampleFactory.getDecoders();
		for (int i = 0; i < decoders.length; i++) {
			String[] extensions = decoders[i].getAcceptedExtensions();
			for (int j = 0; j < extensions.length; j++) {
				// The suffix match ignores case, so an extension "wav" matches "take.WAV". The
				// first decoder in getDecoders order with a matching extension is chosen.
				if (s.toLowerCase().endsWith(extensions[j].toLowerCase())) {
					List queue = new ArrayList();
					queue.add(decoders[i]);
					config.setFilename(s);
					SampleProcessing.setProcessingQueue(config, queue);
					return config;
				}
			}
		}
		throw new IllegalArgumentException("No decoder for the file " + s);
	}

	/**
	 * The file name, as the sample list shows it.
	 */
	public String toString() {
		return filename;
	}
}
