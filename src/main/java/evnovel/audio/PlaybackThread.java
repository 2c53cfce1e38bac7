/*
 * Plays Sample audio through a SourceDataLine of one mixer, each playback running in its own
 * Player thread that reads the sample's stream and writes it to the line between a range start and
 * end taken from a BoundedRangeModel. play opens the line with the configured buffer length and
 * the sample's gain, starts the new Player and only then stops earlier ones, so with fast
 * switching the new sample resumes at the old one's position. The single instance shares start,
 * end and startedAt with the running Player, which reports its place to the PositionMarker.
 */
package evnovel.audio;

import guiutils.PositionMarker;

import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.EnumControl;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.ReverbType;
import javax.sound.sampled.SourceDataLine;
import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class is implemented as a singleton to allow stopping playback
 * and changing the position marker.
 */
public class PlaybackThread implements ChangeListener {
    
    private static final PlaybackThread INSTANCE = new PlaybackThread(); 
    
    private Mixer mixer;
    
    /**
     * Line buffer length in milliseconds; play turns it into bytes, so a change applies only to
     * lines opened afterwards.
     */
    private int bufferSize;

    private Player currentPlayer;
    
    /**
     * Range start and end in seconds, set by stateChanged; end begins at -1, so until a range is
     * set the end check in run ends every playback at once. startedAt is the second at which the
     * current Player began reading.
     */
    private float start = 0, end = -1, startedAt = 0;
    
    private boolean fastSwitching = true, loop;
    
    private BoundedRangeModel rangeModel;
    
    /**
     * Shows current position while playing back music.
     */
    private PositionMarker posMarker = new PositionMarker();
    	
    /**
     * Players replaced by play; they are stopped only once the next Player has started.
     */
    private Vector oldPlayers = new Vector();
    
    public static PlaybackThread getInstance() {
        return INSTANCE;
    }
    
    private PlaybackThread() {
        this.mixer = null;
        // The last mixer in the list that offers any source line is kept.
        for(Mixer.Info info : AudioSystem.getMixerInfo()) {
            Mixer mixer = AudioSystem.getMixer(info);            
            if(mixer.getSourceLineInfo().length != 0) {// checks if we can do any playback
                this.mixer = mixer;
            }
        }
        // turn off reverb if available
        Control[] controls = this.mixer.getControls();
        // Selects a reverb type whose early and late reflections and decay time are all zero, when
        // the mixer offers one; the last such type wins.
        for(int i = 0; i < controls.length; i++) {
            if(controls[i].getType() == EnumControl.Type.REVERB) {
                Object[] values = ((EnumControl)controls[i]).getValues();
                for(int j = 0; j < values.length; j++) {
                    ReverbType type = (ReverbType) values[j];
                    if(type.getEarlyReflectionIntensity() == 0 && 
                    	type.getLateReflectionIntensity() == 0 && 
                    	type.getDecayTime() == 0)
                	{
                        ((EnumControl)controls[i]).setValue(values[j]);
                    } 
                }
            }
        }
    }
    
    public void shutdown() {
        stopPlayback();
    }
    
    /**
     * Allows fast-playback switching when {@link #fastSwitching} is turned on.
     */
    public void play(Sample sample) {
        SourceDataLine line = null;
        AudioFormat format = sample.getFormat();
        // Buffer bytes are the frame size times the frames in bufferSize ms: 100 ms at 44100 Hz
        // with 4-byte frames gives 4410 frames, 17640 bytes.
        DataLine.Info info = new DataLine.Info(
            SourceDataLine.class, 
            format,
            format.getFrameSize()*(int)((bufferSize*format.getSampleRate())/1000f)
        );
        try {
            line = (SourceDataLine) mixer.getLine(info);
            line.open(format, format.getFrameSize()*(int)((bufferSize*format.getSampleRate())/1000f));
            // set gain (it should be default after opening, just making sure)
            if(SampleGain.getGain(sample) != 0) {
            	FloatControl gainControl = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
            	gainControl.setValue(SampleGain.getGain(sample));
            }
        } catch (LineUnavailableException | IllegalArgumentException e) {
            // No line for this sample: the running playback stops too, so no other sample goes on
            // sounding in its place.
            e.printStackTrace();
            stopPlayback();
            return;
        } 
        
        // The running player is only queued here; it keeps sounding until the new thread has been
        // started.
        if(currentPlayer != null) {
            oldPlayers.add(currentPlayer);
        }
        if(currentPlayer != null && currentPlayer.isPlaying() && fastSwitching) {
        	// continue at the position of the running playback
        	startedAt = currentPlayer.getPosition();
        } else {
        	startedAt = start;
        }
     
     	// The Player's constructor skips its stream to startedAt plus the sample's own offset
     	// before the thread starts.
     	currentPlayer = new Player(sample, line, startedAt);
     	
        new Thread(currentPlayer).start();
        // Hints the scheduler to run the new thread before the old players are stopped.
        Thread.yield();
        
        if(!oldPlayers.isEmpty()) {
        	// Locking the Vector keeps each check-and-remove pair together while it is emptied.
        	synchronized(oldPlayers) {
	            while(!oldPlayers.isEmpty()) {
	                ((Player)oldPlayers.get(0)).stopPlayback();
	                oldPlayers.remove(0);
	            }
        	}
        }
    }
    
    public void stopPlayback() {
        stopPlayback(false);
    }
    
    /**
     * Clears the marker with -1 and asks the current Player to stop; its thread leaves the loop on
     * the next pass.
     */
    public void stopPlayback(boolean fastSwitching) {
        posMarker.setPosition(-1);
        if(currentPlayer != null) {
        	currentPlayer.stopPlayback();
        }
    }
    
    public boolean isFastSwitching() {
        return fastSwitching;
    }
    
    public void setFastSwitching(boolean fastSwitching) {
        this.fastSwitching = fastSwitching;
    }
    
    /**
     * Synchronized so a change made on another thread is seen by the Player loop, which reads it
     * at each range end.
     */
    public synchronized boolean isLooping() {
    	return loop;
    }
    
    public synchronized void setLooping(boolean loop) {
    	this.loop = loop;
    }

    /**
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(ChangeEvent e) {
        stopPlayback();
        // Detached (null): the last range stays.
        if(rangeModel == null) {
            return;
        }
        
        // Model values are milliseconds: value 1500 with extent 2000 gives start 1.5 s and end 3.5
        // s.
        start = rangeModel.getValue()/1000f;
        end = (rangeModel.getValue() + rangeModel.getExtent())/1000f;
    }

    public void setRangeModel(BoundedRangeModel rangeModel) {
        if(this.rangeModel != null) {
            this.rangeModel.removeChangeListener(this);
        }
        this.rangeModel = rangeModel;
        if(this.rangeModel != null) {
            this.rangeModel.addChangeListener(this);
        }        
        // Called with null only to stop playback and load the new model's range; the event
        // argument is not read.
        this.stateChanged(null);
    }

    public BoundedRangeModel getRangeModel() {
        return rangeModel;
    }

    public PositionMarker getPosMarker() {
        return posMarker;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public Mixer.Info getMixer() {
        return mixer.getMixerInfo();
    }
    
    /**
     * Only lines opened by later play calls use the new mixer.
     */
    public void setMixer(Mixer.Info info) {
        stopPlayback();
        this.mixer = AudioSystem.getMixer(info);
    }
    
    /**
     * Runs one playback on its own thread; the stop and playing flags are synchronized because
     * play and stopPlayback use them from other threads.
     */
    private class Player implements Runnable {
        private Sample sample;

        private AudioInputStream stream;

        private SourceDataLine line;

        private byte[] buffer;

        private boolean stop;

		private boolean playing;
    
        public Player(Sample sample, SourceDataLine line, float startAt) {
          this.sample = sample;
          // The buffer matches the line's buffer, so a read of line.available() bytes always fits.
          this.buffer = new byte[line.getBufferSize()];
          initStream(startAt);
          this.line = line;        	
        }

		private void initStream(float startAt) {
			// Byte offset is the frames at (startAt plus the sample offset) seconds, truncated to
			// whole frames, times the frame size: 1.5 s plus 200 ms at 44100 Hz with 4-byte frames
			// gives 74970 frames, 299880 bytes.
			stream = this.sample.getStream();
			
            // skip to first playback position
            int offset = (int) ((startAt+SampleOffset.getOffset(sample)/1000f)*sample.getFormat().getFrameRate())*sample.getFormat().getFrameSize();
	            try {
	                // skip gives 0 at the end of the stream, which ends the loop there
	                for(int j = 0, n = 1; j < offset && n > 0; j += n) {
	                    n = (int) stream.skip(offset-j);
	                }
	            } catch (IOException e) {
	                e.printStackTrace();
	            }			
		}
        
        private void resetStream() {
            // Used when looping: startedAt returns to the range start, a fresh stream is skipped
            // there, and the line is reopened with the same buffer length.
            startedAt = start;
            initStream(start);
            line.close();
            try {
                line.open(stream.getFormat(), buffer.length);
            } catch (LineUnavailableException e) {
                e.printStackTrace();
            }
        }
        /**
         * In case of an {@link IOException}, simply stop playback.
         */
        public void run() {
            // Position and end checks use the line's playback clock, not the count of bytes read.
            line.start();
            int read = 0;
            long lastPosition = 0;
            setPlaying(true);

			try {
				while(!stopRequested()) {
					long position = line.getMicrosecondPosition();
					// The marker is updated at most every 50 ms, in milliseconds of the sample:
					// startedAt 1.5 s and 250000 µs played give 1750.
					if(posMarker != null && position-lastPosition > 50000) {
						posMarker.setPosition((int)(startedAt*1000f+position/1000));
						lastPosition = position;
					}
					// check if the end of the range is reached
					if(startedAt+position/1000000f+0.01f > end) {
						if(isLooping()) {
							// Stopping and flushing first discards bytes still queued from the old
							// position before the stream is replaced.
							line.stop();
							line.flush();
							resetStream();
							lastPosition=0;
			                line.start();						
							continue;
						}
						break;
					}
					// Waits until at least 8192 bytes (or the whole buffer, when it is smaller) are free,
					// so writes come in larger chunks.
					if(line.available() < Math.min(8192, buffer.length)) {						
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							continue;
						}
						continue;
					}
					// Reads at most what the line can take now, so the write below need not block.
					read = stream.read(buffer, 0, line.available());
					
					// At the end of the stream the loop keeps polling every 20 ms; it is left only
					// at the range end, on a stop request or on an IOException.
					if(read == -1) {
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
							continue;
						}
						continue;
					}
					line.write(buffer, 0, read);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
            setPlaying(false);
            if(read != -1) { // if we've read to the end of the file, the marker is left as is
                posMarker.setPosition(-1);
            }
            // Each Player closes its own line when its loop ends.
            line.close();
        }        
        		
    		public float getPosition() { 			
    			// Seconds into the sample: where playback began plus the line's played time;
    			// startedAt is the outer field, so it holds the value last set by play or
    			// resetStream.
    			return startedAt+line.getMicrosecondPosition()/1000000f;
    		}
    		
    		public synchronized void stopPlayback() {
    			// The line is stopped before the flag is set; run sees the flag on its next pass.
    			line.stop();
    			this.stop = true;
    		}
    		
    		public synchronized boolean stopRequested() { 
    			return this.stop;
    		}
    		
    		public synchronized boolean isPlaying() {
    			return this.playing;
    		}
    		
    		private synchronized void setPlaying(boolean b) {
    			this.playing = b;
    		}
    }
}
