/*
 * Forwards every Sample and attribute call unchanged to a base sample given through the
 * constructor or setBaseSample, so subclasses override only the calls they change.
 */
package evnovel.audio;

import java.util.Iterator;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

/**
 * Passes all calls on to a base sample.
 */
abstract class SampleDelegator implements Sample {
	/**
	 * Transient, so serialization skips it and it is null after deserialization until
	 * setBaseSample supplies one; every forwarding method dereferences it.
	 */
	private transient Sample baseSample = null;
	
	protected SampleDelegator(Sample baseSample) {
		this.baseSample = baseSample;
	}
	
	protected SampleDelegator() {
	}
	
	protected void setBaseSample(Sample baseSample) {
		this.baseSample = baseSample;
	}
	public Object getAttribute(Object key) {
		return baseSample.getAttribute(key);
	}

	public AudioFormat getFormat() {
		return baseSample.getFormat();
	}

	public float getLength() {
		return baseSample.getLength();
	}

	public void setLength(float length) {
		baseSample.setLength(length);
	}

	public AudioInputStream getStream() {
		return baseSample.getStream();
	}
	public boolean hasAttribute(Object key) {
		return baseSample.hasAttribute(key);
	}

	public void setAttribute(Object key, Object value) {
		baseSample.setAttribute(key,value);
	}

	public Iterator<Map.Entry> iterator() {
		return baseSample.iterator();
	}
}
