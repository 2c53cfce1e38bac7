package evnovel.audio;

import static org.junit.Assert.assertTrue;

import evnovel.TestSupport;
import guiutils.PositionMarker;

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
		p.setRangeModel(new DefaultBoundedRangeModel(0, 1000, 0, 8000));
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
			max[0] = -1;
			p.play(s);
			while (max[0] <= 0) Thread.sleep(10);
			while (p.getPosMarker().getPosition() != -1) Thread.sleep(10);
			assertTrue("" + max[0], max[0] <= 1100);
		}
	}
}
