package evnovel.audio;

import evnovel.crypto.Util;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Calculates timing offsets and gain differences between {@link Sample}s
 * and stores them via {@link SampleOffset} and {@link SampleGain}.
 */
public class OffsetCalculator { 
	/**
	 * How many sample points shall be used to calculate offset.
	 */
	private static final int SAMPLE_POINTS = 400;
	/**
	 * Maximum offset to search, in milliseconds of the buffer.
	 */
	private static final int MAX_OFFSET = 400;
	/**
	 * Length of the window used to compare values, in milliseconds of the buffer.
	 */
	private static final int WINDOW_SIZE = 2000;
	/**
	 * Length of the part of an audio file used to guess the offsets, in milliseconds.
	 * Some seconds at the beginning are skipped first.
	 */
	private static final int BUFFER_LENGTH = 2410; // 2.41 secs
    
    // used for calculating the volume
    /** Blocks of 2^VOL_CORR_BUFFER_LENGTH frames are read at a time. */
    private static final int VOL_CORR_BUFFER_LENGTH = 7;
    /** after this many seconds, we will not use more samples to determine volume. */
    private static final int VOL_CORR_MAX_WINDOW = 60;

	/**
	 * Downsamples an array of chars by picking the nearest samples. If the
	 * requested length is larger, an empty array of that length is returned.
	 */
	public static char[] resample(char[] samples, int destLen) {
		// Returns the input array itself, not a copy, when lengths match; writes to the result
		// then also change the input.
		if(samples.length == destLen) {
			return samples;
		}
		char[] ret = new char[destLen];
		if(destLen < samples.length){
			// downsample
			for(int i  = 0; i < destLen; i++) {
				// Computed in long so i*samples.length cannot overflow int. For example, 1000
				// values to 400 gives the indices 0, 2, 5, 7 and so on. The index is always below
				// samples.length because i < destLen.
				ret[i] = samples[(int) ((long)i*samples.length/destLen)];
			}
		}
		return ret;
	}
	/**
	 * Uses two samples and moves a window of fixed size though the two
	 * samples to determine the best match, which is done by simple cross
	 * correlation.
	 */
	private static int calcOffset(char[] arr1, char[] arr2, int sampleLength) {
		// Converts the millisecond limits into array positions. With sampleLength 106281 (2.41 s
		// at 44100 Hz), maxOffset is about 17640 and windowSize about 88200. The largest index,
		// offset + windowSize, stays below 2400/2410 of the array.
		int maxOffset = (int)(sampleLength * (MAX_OFFSET/((double) BUFFER_LENGTH)));
        int windowSize = (int)(sampleLength * (WINDOW_SIZE/((double) BUFFER_LENGTH))); 
        
        long bestMatch = 0;
        int bestOffset = 0;
        
		// search positive and negative offsets, save best matching offsets
		int step = windowSize / SAMPLE_POINTS;
		// Each offset is tried in both directions with about SAMPLE_POINTS products per pass.
		// Subtracting 32768 centres the values, and each product stays within int.
		for(int offset = 0; offset < maxOffset; offset++) {
			long matchVal = 0;
			for(int pos1 = 0, pos2 = offset; pos1 < windowSize; pos1+=step,pos2+=step) {
				// calculate correlation
				matchVal += (arr1[pos1]-32768)*(arr2[pos2]-32768);
			}
			// The comparison is strict and bestMatch starts at 0. So offset 0 wins when no sum is
			// positive, and on ties the earlier candidate is kept.
			if(matchVal > bestMatch) {
				bestMatch = matchVal;
				bestOffset = offset;
			}
			matchVal = 0;
			for(int pos1 = offset, pos2 = 0; pos2 < windowSize; pos1+=step,pos2+=step) {
				matchVal += (arr1[pos1]-32768)*(arr2[pos2]-32768);
			}
			if(matchVal > bestMatch) {
				bestMatch = matchVal;
				// A negative result means arr1 is delayed: its data at index offset matches arr2
				// at index 0. A positive result means arr2 is delayed.
				bestOffset = -offset;
			}
		}
		return bestOffset;
	}
    
    /**
     * Calculates the difference in power [dB] between the two samples, with the
     * second array shifted by <code>windowOffset</code>.
     */
    public static float calcVolumeDifference(char[] arr1, char[] arr2, int windowSize, int windowOffset) {
    	
    	// stay clear of the array ends
    	windowSize = windowSize - Math.abs(windowOffset) - 10;
    	
        // The window was shortened above by |windowOffset| + 10, so the shifted index stays inside
        // both arrays.
        long val1 = 0; 
        long val2 = 0;
        if(windowOffset > 0) {
                for(int i = 0; i < windowSize; i++) {
                    val1 += (arr1[i]-32768)*(arr1[i]-32768); 
                    val2 += (arr2[i+windowOffset]-32768)*(arr2[i+windowOffset]-32768);    
                }                 
            } else {
                for(int i = -windowOffset; i < windowSize-windowOffset; i++) {
                    val1 += (arr1[i]-32768)*(arr1[i]-32768); 
                }
                for(int i = 0; i < windowSize; i++) {
                    val2 += (arr2[i]-32768)*(arr2[i]-32768); 
                }
            }
			// This equals 10*log10(val1/val2) and is positive when arr1 is louder. For example,
			// val1 = 4*val2 gives +6.02 dB.
			return (float) (20*Math.log(Math.sqrt((double)val1/val2))/Math.log(10));
    }
	
	/**
	 * Returns {@link #BUFFER_LENGTH} milliseconds of the sample after skipping
	 * the first three seconds, converted to mono.
	 */
	private static char[] getSamples(Sample sample) throws IOException, UnsupportedAudioFileException {
        AudioInputStream stream = sample.getStream();
        AudioFormat format = stream.getFormat();
        byte[] buffer;
        try {
            if(format.getSampleSizeInBits() != 16) {
                throw new UnsupportedAudioFileException("Only 16bit files are supported for offset correction.");
            }
            // skip first 3 seconds
            int toSkip = 3*(int)(format.getFrameRate())*format.getFrameSize();
            stream.skip(toSkip);
            // init buffer
            buffer = new byte[(int)((int)format.getFrameRate()*format.getFrameSize()*BUFFER_LENGTH/1000d)];
            // A read may return fewer bytes than asked for, so it is repeated until the buffer is
            // full or the stream ends.
            for(int n, read = 0; read < buffer.length && (n = stream.read(buffer, read, buffer.length-read)) > 0; read += n) {}
        } finally {
            stream.close();
        }
        
        // With one channel the array is returned unchanged by the empty if branch below.
        char[] array  = Util.bytesToChars(buffer,format.isBigEndian());
        // convert stereo to mono, if necessary        
        if(format.getChannels() == 1);
        else if(format.getChannels() == 2) {
            // Averages left and right in place. This works because index i is written only after
            // 2i and 2i+1 are read, and later reads are at 2j > i. The sum is int, so it cannot
            // wrap before the division.
            for(int i = 0; i < array.length/2; i++) {
                array[i] = (char)((array[2*i]+array[2*i+1])/2);
            }
            char[] array2 = new char[array.length/2];
            System.arraycopy(array, 0, array2, 0, array2.length);
            array = array2;
        } else {
            throw new UnsupportedAudioFileException("Number of channels invalid.");
        }
        
        return array;	           
	}
    
    /**
     * Calculates relative offsets for the given {@link Sample}s from some base (0).<br>
     */
    public static void configureOffsets(Sample[] samples) throws IOException{ 
        // load all samples
        char[][] arrays = new char[samples.length][];
        // Any failure while loading, including an unsupported format, is rethrown as IOException
        // naming the sample.
        for(int j = 0; j < arrays.length; j++) {
            try {
                arrays[j] = getSamples(samples[j]);
            } catch(Exception ex) {
                throw new IOException("Could not open file "+samples[j]);
            }
        }
        
        // equal sample rate
        int sampleLength = equalizeSampleRate(arrays);
        
        // cross correlation to detect the offset relative to the first sample
        int[] offsets = new int[arrays.length];
        int minOffset = 0;
        for(int i = 1; i < arrays.length; i++) {
            // Sample 0 is the reference, and offsets[0] stays 0. The result is scaled from array
            // positions to ms, because sampleLength spans BUFFER_LENGTH ms. For example, 4410 of
            // 106281 gives 100 ms.
            int offset = calcOffset(arrays[0], arrays[i], sampleLength);
            // scale back calculated offset
            offsets[i] = (int)Math.round(offset*BUFFER_LENGTH/((double)sampleLength));
            if(offsets[i] < minOffset) minOffset = offsets[i]; 
        }
        
        // shift, if values are negative
        if(minOffset < 0) {
            // Shifts so that the earliest sample gets 0 and all offsets are non-negative. For
            // example, {0, 12, -30} becomes {30, 42, 0}.
            for(int i = 0; i < offsets.length; i++) {
                offsets[i] -= minOffset;
            }
        }
        
        // store (freeing memory)
        for(int i = 0; i < arrays.length; i++) {
            arrays[i] = null;
            SampleOffset.setOffset(samples[i],offsets[i]);
        }
        arrays = null;
    }

    /**
     * @param samples the samples[][] array to equalize
     * @return the common length of all arrays after resampling
     */
    private static int equalizeSampleRate(char[][] samples) {
        // equal sample rate, use length of smallest sample 
        int minLength = 100*1000;
        // minLength starts at 100000, so longer arrays are all cut down to 100000 values. An empty
        // input returns 100000.
        for(int i = 0; i < samples.length; i++) {
            if(samples[i].length < minLength) {
                minLength = samples[i].length;
            }
        }
        for(int i = 0; i < samples.length; i++) {
            // Every array covers the same BUFFER_LENGTH ms, so shortening to a common length evens
            // out different sample rates.
            samples[i] = resample(samples[i],minLength);
        } 
        return minLength;
    }
	/**
	 * Calculates offset between the two given {@link Sample}s.<br>
	 * Sets the offset into the sample that lags behind.
	 */
	public static void configureOffset(Sample sample1, Sample sample2) throws IOException, UnsupportedAudioFileException {
		// load both samples
		char[] arr1 = getSamples(sample1);
		
		char[] arr2 = getSamples(sample2);
		
		// to calculate best match, we have to resample
		int minLength = (arr1.length < arr2.length) ? arr1.length : arr2.length;
		arr1 = resample(arr1,minLength);
		arr2 = resample(arr2,minLength);
		
		// cross correlation to detect the offset
		int offset = calcOffset(arr1, arr2,minLength);
		
		// scale back calculated offset
		offset = (int)Math.round(offset*BUFFER_LENGTH/((double)minLength));
        
        // if offset is > 0, arr2 is behind arr1        
        if(offset > 0) {
            // Only one sample is set here; the other keeps whatever offset it already had. When
            // offset is 0, sample1 gets 0.
            SampleOffset.setOffset(sample2,offset);
        } else {
            SampleOffset.setOffset(sample1,-offset);
        }
	}	   
    /**
     * Uses {@link #calcVolumeDifference(Sample, Sample)} to calculate the gain
     * between the two given {@link Sample}s and lowers the louder one.
     */
    public static void configureGain(Sample sample1, Sample sample2) throws IOException, UnsupportedAudioFileException {
    	float dB = calcVolumeDifference(sample1,sample2);
        
        // Only the louder sample is lowered, so gains set here are never positive. dB <= 0 means
        // sample1 is not louder.
        if(dB <= 0) {
            SampleGain.setGain(sample2,dB);
        } else {            
            SampleGain.setGain(sample1,-dB);
        }
    }
    /**
     * Calculates the mean square of the given part of the array.
     */
    private static long calcMSMono(char[] arr, int pos, int length) {
    	// Each base case divides by 32, so the result is the mean square only when length is 32
    	// times a power of two. For example, 128 splits into 64 and then into four blocks of 32.
    	if(length <= 32) {
    		long ms = 0;
    		for(int i = pos; i < pos+length; i += 1) {
    			ms += (arr[i]-32768)*(arr[i]-32768);
    		}
    		return ms >> 5; // fast division by 32
    	} else {
    		int halfL = length >> 1; // fast division by 2
    		return (calcMSMono(arr,pos,halfL) + calcMSMono(arr,pos+halfL,halfL)) >> 1;
    	} 
    }        
    
    /**
     * Calculate the RMS value of the given {@link AudioInputStream}, using at most
     * <code>minLength</code> seconds.
     */
    private static double calcRMS(AudioInputStream stream, int minLength) throws IOException, UnsupportedAudioFileException {
    	AudioFormat format = stream.getFormat();
        if(format.getSampleSizeInBits() != 16) {
            throw new UnsupportedAudioFileException("Only 16bit files are supported for volume correction.");
        }
        if(format.getChannels() != 1 && format.getChannels() != 2) {
            throw new UnsupportedAudioFileException("The number of channels is not supported for volume correction.");
        }    	
        // Frames to read are min(minLength, 60) seconds times the frame rate. For example, 60 s at
        // 44100 Hz gives 2646000 frames.
        long length = ((minLength <= VOL_CORR_MAX_WINDOW) ? minLength : VOL_CORR_MAX_WINDOW) * ((int)format.getFrameRate());
        
        if(length > stream.getFrameLength()) {
        	length = stream.getFrameLength();
        }
        
        // 256 bytes hold 128 16-bit values, that is 128 mono frames or 64 stereo frames.
        byte[] buffer = new byte[(1<<VOL_CORR_BUFFER_LENGTH)<<1];
        if(format.getChannels() == 1) {
	        // Number of 128-frame blocks. For example, 2646000 >> 7 = 20671.
	        int blocks = (int) (length >> VOL_CORR_BUFFER_LENGTH);
	        long ms = 0;
		    for(int i = 0; i < blocks; i++) {
		        // Only the bytes actually returned by read are converted.
		        char[] array = Util.bytesToChars(buffer,0,stream.read(buffer),format.isBigEndian());
		        for(char c : array) {
		            ms += (c-32768) * (c-32768); 
		        }
		    }       
		    return Math.sqrt(ms/blocks);
        } else {
	        int blocks = (int) (length >> Math.max(0,VOL_CORR_BUFFER_LENGTH-1));
	        long left = 0;
		    long right = 0;
		    for(int i = 0; i < blocks; i++) {
		        char[] array = Util.bytesToChars(buffer,0,stream.read(buffer),format.isBigEndian());
		        for(int c = 0; c < array.length;c +=2) {
		            left += (array[c]-32768) * (array[c]-32768); 
		        }
		        for(int c = 1; c < array.length;c +=2) {
		            right += (array[c]-32768) * (array[c]-32768); 
		        }
		    }       
		    // Left and right together sum 128 values a block, as the mono branch does, so mono and
		    // stereo files are measured on the same scale.
		    return Math.sqrt(left/blocks+right/blocks);
        }    	
    }

    /**
     * Finds the maximum absolute sample value of the given stream.
     */
    private static char maxSampleValue(AudioInputStream stream) throws IOException, UnsupportedAudioFileException {
    	AudioFormat format = stream.getFormat();
        if(format.getSampleSizeInBits() != 16) {
            throw new UnsupportedAudioFileException("Only 16bit files are supported for volume correction.");
        }
        if(format.getChannels() != 1 && format.getChannels() != 2) {
            throw new UnsupportedAudioFileException("The number of channels is not supported for volume correction.");
        }    	
        long length = stream.getFrameLength();        

        
        byte[] buffer = new byte[(1<<VOL_CORR_BUFFER_LENGTH)<<1];
        if(format.getChannels() == 1) {
	        int blocks = (int) (length >> VOL_CORR_BUFFER_LENGTH);
	        char max = 0;
		    for(int i = 0; i < blocks; i++) {
		        char[] array = Util.bytesToChars(buffer,0,stream.read(buffer),format.isBigEndian());
		        for(char c : array) {
		        	// The magnitude is at most 32768, which fits in char.
		        	char magnitude = (char)Math.abs(c-32768);
		        	if(max < magnitude) {
		        		max = magnitude;
		        	}
		        }
		    }
		    return max;
        } else {
	        // Shift binds looser than minus, so this is length >> 6, the number of 64-frame stereo
	        // blocks.
	        int blocks = (int) (length >> VOL_CORR_BUFFER_LENGTH-1);
	        char max = 0;		    
		    for(int i = 0; i < blocks; i++) {
		        char[] array = Util.bytesToChars(buffer,0,stream.read(buffer),format.isBigEndian());
		        for(int c = 0; c < array.length;c +=2) {
		        	char magnitude = (char)Math.abs(array[c]-32768);
		        	if(max < magnitude) {
		        		max = magnitude;
		        	}
		        }
		        for(int c = 1; c < array.length;c +=2) {
		        	char magnitude = (char)Math.abs(array[c]-32768);
		        	if(max < magnitude) {
		        		max = magnitude;
		        	}
		        }
		    }		       
		    return max;
        }    	
    }

    
    /**
     * Calculates the RMS volume difference [dB] between the two given samples,
     * respecting the timing offset of the two {@link Sample}s.
     */
    public static float calcVolumeDifference(Sample sample1, Sample sample2) throws IOException, UnsupportedAudioFileException {
    	AudioInputStream stream1 = sample1.getStream();
    	AudioFormat format1 = sample1.getFormat();
    	
    	AudioInputStream stream2 = sample2.getStream();
    	AudioFormat format2 = sample2.getFormat();
    	
        // Converts the stored ms offset to frames, then to bytes. For example, 100 ms at 44100 Hz
        // is 4410 frames, or 17640 bytes at frame size 4.
        int offset1 = (int)(format1.getFrameRate()*
        		SampleOffset.getOffset(sample1)/1000f);
        stream1.skip(offset1*format1.getFrameSize());
        
        int offset2 = (int)(format2.getFrameRate()*
        		SampleOffset.getOffset(sample2)/1000f);
        stream2.skip(offset2*format2.getFrameSize());        
    	
    	// start if offsets applied
    	int minLength1 = (int)((stream1.getFrameLength()-offset1)/format1.getFrameRate()); 
    	int minLength2 = (int)((stream2.getFrameLength()-offset2)/format2.getFrameRate());
    	int minLength = Math.min(minLength1, minLength2);
    	
        double rms1, rms2;
        try {
            rms1 = calcRMS(stream1, minLength);
            rms2 = calcRMS(stream2, minLength);
        } finally {
            stream1.close();
            stream2.close();
        }
        
        // Positive when sample1 is louder.
        return (float) (20*Math.log(rms1/rms2)/Math.log(10));
    }

    private OffsetCalculator() {}
    /**
     * Sets the gains of all given samples so that their RMS levels match the
     * quietest one, respecting their timing offsets.
     */
	public static void configureGains(Sample original, Sample[] samples) throws IOException, UnsupportedAudioFileException {
    		AudioInputStream stream = original.getStream();
    		AudioFormat format = original.getFormat();
    		// The original and every test sample are skipped by their own offsets so the RMS
    		// reads cover aligned audio. minLength ends up as the shortest remaining whole
    		// seconds.
    		int offset = (int)(format.getFrameRate()*SampleOffset.getOffset(original)/1000f);        
            stream.skip(offset*format.getFrameSize());
            int minLength = (int)((stream.getFrameLength()-offset)/format.getFrameRate());
            AudioInputStream[] streams = new AudioInputStream[samples.length];
			for(int i = 0; i < samples.length; i++) {
				streams[i] = samples[i].getStream();
				format = samples[i].getFormat();
				offset = (int)(format.getFrameRate()*SampleOffset.getOffset(samples[i])/1000f);
	            streams[i].skip(offset*format.getFrameSize()); 
	            minLength = Math.min(minLength, (int)((streams[i].getFrameLength()-offset)/format.getFrameRate()));
			} // skip("end") for i'th streams		
            
            // Every stream is closed at the end, also when a calculation fails.
            try {
                double[] ref = new double[samples.length+1];
                double originalRms = calcRMS(stream, minLength);
                stream.close();
            
                // use peak
                stream = original.getStream();
            	// A new stream is opened because calcRMS consumed the first one. The peak is taken
            	// over the whole sample from its start. ref is the headroom to 32000; for example, a
            	// peak of 16000 gives 6.02 dB.
            	ref[0] = 20*Math.log(32000.0d/maxSampleValue(stream))/Math.log(10);
                stream.close();            
            
                double[] rms = new double[samples.length];
                double minRms = originalRms;
                for(int i = 0; i < rms.length; i++) {
                	rms[i] = calcRMS(streams[i],minLength);
                	streams[i].close();
                    // use peak
                    streams[i] = samples[i].getStream();
                	ref[i+1] = 20*Math.log(32000.0d/maxSampleValue(streams[i]))/Math.log(10);
                    streams[i].close();
                
                    // use the minimum
                    minRms = ((minRms<rms[i]) ? minRms : rms[i]);
                }
            
                // gains that bring every sample down to the quietest level
                double[] gain = new double[samples.length+1];
                // minRms <= every RMS, so every gain is <= 0 and the quietest sample gets 0 dB. For
                // example, originalRms 2000 and minRms 1000 give -6.02 dB.
                gain[0] = 20*Math.log(minRms/originalRms)/Math.log(10);
                for(int i = 0; i < samples.length; i++) {
                	gain[i+1] = 20*Math.log(minRms/rms[i])/Math.log(10);
                }
                double minA = Double.MAX_VALUE;
    			int minN = -1;
    			for(int i = 0; i < samples.length+1; i++) {
     				if((ref[i]-gain[i]) < minA) {
     					minA = ref[i]-gain[i];
     					minN = i;
     				}
     			}
     			for(int i = 0; i < samples.length; i++) {
     				SampleGain.setGain(samples[i], (float)gain[i+1]);
     			}
     			SampleGain.setGain(original, (float)gain[0]);
            } finally {
                stream.close();
                for(int i = 0; i < streams.length; i++) {
                    streams[i].close();
                }
            }
        }
}
