/*
 * Callbacks reporting that playback stopped, or started for a sample.
 */
package evnovel.audio;

public interface PlaybackListener {
    
    public abstract void playbackStopped();

    public abstract void playbackStarted(Sample sample);

}
