package evnovel.audio;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * A decoder that turns a sound file into a {@link Sample}.
 */
public interface SampleProcessor {

	/**
	 * The file name extensions this processor reads, in the form ".mp3".
	 */
	public String[] getAcceptedExtensions();

	/**
	 * The sample may be backed by a different file, as with CLIDecoder's temporary output.
	 */
	public Sample process(File file) throws IOException, UnsupportedAudioFileException;
}
