/*
 * Drives the shared PlaybackThread singleton over an 8 s mono file, with a range model whose value
 * and extent pick the part to play. A listener on the position marker tracks how far playback got,
 * and a position of -1 is waited for as the sign that playback has stopped.
 */
package evnovel.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evnovel.TestSupport;
import guiutils.PositionMarker;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlaybackThreadTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 30000)
	public void playsRangeWithAndWithoutGain() throws Exception {
		Sample s = TestSupport.sample(tmp.getRoot(), "a.wav");
		PlaybackThread p = PlaybackThread.getInstance();
		// Value 0 and extent 1000 of a 0 to 8000 span, the file's 8 s in ms, so only the first
		// second is played.
		p.setRangeModel(new DefaultBoundedRangeModel(0, 1000, 0, 8000));
		// One-element array so the anonymous listener can write the highest position seen.
		final int[] max = new int[1];
		p.getPosMarker().addListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				max[0] = Math.max(max[0], ((PositionMarker) e.getSource()).getPosition());
			}
		});
		// The 50 ms line buffer of this mono file holds fewer than 8192 bytes.
		float[] gains = { 0, -6 };
		int[] bufferSizes = { 500, 50 };
		for (int i = 0; i < gains.length; i++) {
			SampleGain.setGain(s, gains[i]);
			p.setBufferSize(bufferSizes[i]);
			// Reset each round so the first wait loop ends only after this play has moved the
			// marker past 0.
			max[0] = -1;
			p.play(s);
			while (max[0] <= 0) Thread.sleep(10);
			while (p.getPosMarker().getPosition() != -1) Thread.sleep(10);
			// 1100 leaves 100 of slack past the range end of 1000.
			assertTrue("" + max[0], max[0] <= 1100);
		}
	}

	@Test(timeout = 30000)
	public void unplayableSamplesAndDetachedRange() throws Exception {
		Sample s = TestSupport.sample(tmp.getRoot(), "a.wav");
		PlaybackThread p = PlaybackThread.getInstance();
		p.setBufferSize(500);
		p.setRangeModel(new DefaultBoundedRangeModel(0, 1000, 0, 8000));
		// A null model is accepted, and a new model can be set after it.
		p.setRangeModel(null);
		p.setRangeModel(new DefaultBoundedRangeModel(0, 1000, 0, 8000));

		// A start past the end of the file plays nothing and returns.
		SampleOffset.setOffset(s, 20000);
		p.play(s);
		p.stopPlayback();

		// A 32-bit float file that the mixer has no line for stops the running playback.
		File file = new File(tmp.getRoot(), "float.wav");
		AudioFormat f = new AudioFormat(AudioFormat.Encoding.PCM_FLOAT, 44100, 32, 1, 4, 44100, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[44100 * 4]), f, 44100),
			AudioFileFormat.Type.WAVE, file);
		// The same sample object still carries offset 20000 from above.
		SampleOffset.setOffset(s, 0);
		p.setLooping(true);
		p.play(s);
		while (p.getPosMarker().getPosition() <= 0) Thread.sleep(10);
		p.play(TestSupport.sample(file));
		p.setLooping(false);
		Thread.sleep(200);
		assertEquals(-1, p.getPosMarker().getPosition());
	}
}
