package evnovel.audio;

import evnovel.gui.SampleConfig;

import guiutils.OrFileFilter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.filechooser.FileFilter;

/**
 * Keeps the registered decoders and makes {@link Sample}s from sample configurations.
 * The files Java Sound reads (.wav, .aiff, .au) are decoded by a decoder registered here.
 */
public class SampleFactory {
	/**
	 * Guarded by the class lock. getDecoders hands out a new array, so callers never iterate the
	 * live list.
	 */
	private static List decoders = new ArrayList();

	static {
		// Registered when the class loads, so Java Sound's formats are listed before any decoder
		// added later.
		registerDecoder(new JavaSoundDecoder());
	}

	public static synchronized void registerDecoder(SampleProcessor decoder) {
		decoders.add(decoder);
	}

	public static synchronized void unregisterDecoder(SampleProcessor decoder) {
		// Removes by equals; a decoder that is not registered is ignored.
		decoders.remove(decoder);
	}

	public static synchronized SampleProcessor[] getDecoders() {
		return (SampleProcessor[]) decoders.toArray(new SampleProcessor[decoders.size()]);
	}

	/**
	 * A filter for the files of all decoders registered now (and folders).
	 */
	public static FileFilter getFileFilter() {
		// Takes a snapshot, so decoders registered after this call are not in the returned filter.
		SampleProcessor[] decoders = getDecoders();
		FileFilter[] filters = new FileFilter[decoders.length];
		for (int i = 0; i < decoders.length; i++) {
			// Each filter keeps the extensions of its own decoder.
			final String[] extensions = decoders[i].getAcceptedExtensions();
			filters[i] = new FileFilter() {
				public boolean accept(File f) {
					if (f.isDirectory()) return true;
					// Both sides are lowercased, so .WAV matches .wav.
					String name = f.getName().toLowerCase();
					for (int j = 0; j < extensions.length; j++) {
						if (name.endsWith(extensions[j].toLowerCase())) return true;
					}
					return false;
				}

				public String getDescription() {
					StringBuffer desc = new StringBuffer();
					for (int j = 0; j < extensions.length; j++) {
						// For example, {".wav", ".aiff"} gives "*.wav, *.aiff".
						desc.append(j == 0 ? "*" : ", *").append(extensions[j]);
					}
					return desc.toString();
				}
			};
		}
		return new OrFileFilter(filters, "Audio files");
	}

	/**
	 * Decodes the file of the configuration with the first processor of its processing queue.
	 * The new sample carries a copy of the configuration's attributes and is named by its file.
	 */
	public static Sample createSample(SampleConfig config) throws IOException, UnsupportedAudioFileException {
		// The queue must be set and non-empty: a null queue throws NullPointerException and an
		// empty one IndexOutOfBoundsException.
		SampleProcessor processor = (SampleProcessor) SampleProcessing.getProcessingQueue(config).get(0);
		Sample sample = new NamedSample(processor.process(new File(config.getFilename())), config.getFilename());
		// Every attribute of the configuration is set on the new sample, the processing queue
		// included.
		for (Iterator<Map.Entry> it = config.iterator(); it.hasNext();) {
			Map.Entry e = it.next();
			sample.setAttribute(e.getKey(), e.getValue());
		}
		return sample;
	}

	private SampleFactory() {}

	/**
	 * A decoded sample shown by the name of the file it was decoded from, so messages name
	 * that file and not a temporary one.
	 */
	private static class NamedSample extends SampleDelegator {
		private String name;

		public NamedSample(Sample baseSample, String name) {
			super(baseSample);
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	/**
	 * Reads the files Java Sound opens itself.
	 */
	private static class JavaSoundDecoder implements SampleProcessor {
		public String[] getAcceptedExtensions() {
			return new String[] { ".wav", ".aiff", ".au" };
		}

		public Sample process(File file) throws IOException, UnsupportedAudioFileException {
			return new FileSample(file);
		}
	}
}
