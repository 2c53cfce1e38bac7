/*
 * Opens a sound file once to record its format and length, then reopens the file on each stream
 * request, so every caller gets its own stream from the start.
 */
package evnovel.audio;

import evnovel.AbstractAttributable;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * A {@link Sample} read from a sound file that Java Sound can open.
 */
public class FileSample extends AbstractAttributable implements Sample {
	private File file;
	private AudioFormat format;
	private float length;

	public FileSample(File file) throws IOException, UnsupportedAudioFileException {
		this.file = file;
		AudioInputStream stream = AudioSystem.getAudioInputStream(file);
		format = stream.getFormat();
		// Length in seconds is frames divided by frames per second, e.g. 441000 frames at 44100 Hz
		// give 10.0.
		length = stream.getFrameLength() / format.getFrameRate();
		stream.close();
	}

	public AudioFormat getFormat() {
		return format;
	}

	/**
	 * Opens the file again on every call.
	 */
	public AudioInputStream getStream() {
		try {
			return AudioSystem.getAudioInputStream(file);
		} catch (IOException e) {
			// A file that can no longer be read after construction shows up here as an unchecked
			// RuntimeException.
			throw new RuntimeException(e);
		} catch (UnsupportedAudioFileException e) {
			throw new RuntimeException(e);
		}
	}

	public float getLength() {
		return length;
	}

	public void setLength(float length) {
		this.length = length;
	}

	public String toString() {
		return file.getPath();
	}
}
