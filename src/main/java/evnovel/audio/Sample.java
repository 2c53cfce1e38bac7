package evnovel.audio;

import evnovel.Attributable;

import java.io.Serializable;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

/**
 * A single sample of audio data with attributes.
 */
public interface Sample extends Serializable, Attributable {

	/**
	 * OffsetCalculator and PlaybackThread take frame rate, frame size and sample size from this
	 * format.
	 */
	public abstract AudioFormat getFormat();   

	
    /**
     * Returns a new stream to read from this channel.<br>
     * The returned {@link AudioInputStream} may be closed after reading has
     * finished.
     */
    public abstract AudioInputStream getStream();
	
	/**
	 * The length of the sample in seconds
	 */
	public abstract float getLength();

	public abstract void setLength(float length);

}
