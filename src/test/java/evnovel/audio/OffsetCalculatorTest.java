package evnovel.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import evnovel.gui.SampleConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OffsetCalculatorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes 8 s of low-passed noise at 44100 Hz, scaled by gain and delayed by delay frames
	 * (at most 4410); a second channel is half as loud.
	 */
	static File wav(File dir, String name, int channels, int bits, double gain, int delay) throws Exception {
		int n = 8 * 44100, frame = channels * bits / 8, k = 0;
		Random r = new Random(1);
		double[] s = new double[n + 4410];
		for (int i = 1; i < s.length; i++) s[i] = 0.9 * s[i - 1] + 2000 * r.nextGaussian();
		byte[] b = new byte[n * frame];
		for (int i = 0; i < n; i++) {
			for (int c = 0; c < channels; c++) {
				int v = (int) (s[i + 4410 - delay] * gain / (c + 1));
				if (bits == 8) b[k++] = (byte) ((v >> 8) + 128);
				else { b[k++] = (byte) v; b[k++] = (byte) (v >> 8); }
			}
		}
		AudioFormat f = new AudioFormat(bits == 8 ? AudioFormat.Encoding.PCM_UNSIGNED : AudioFormat.Encoding.PCM_SIGNED,
			44100, bits, channels, frame, 44100, false);
		File file = new File(dir, name);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), f, n), AudioFileFormat.Type.WAVE, file);
		return file;
	}

	static Sample sample(File file) throws Exception {
		return SampleFactory.createSample(SampleConfig.makeFromString(file.getPath()));
	}

	@Test(timeout = 60000)
	public void offsetsOfDelayedSample() throws Exception {
		File a = wav(tmp.getRoot(), "a.wav", 1, 16, 1, 0), b = wav(tmp.getRoot(), "b.wav", 1, 16, 1, 4410);
		Sample[] samples = { sample(a), sample(b) };
		OffsetCalculator.configureOffsets(samples);
		assertEquals(0, SampleOffset.getOffset(samples[0]));
		assertEquals(100, SampleOffset.getOffset(samples[1]), 3);

		samples = new Sample[] { sample(a), sample(b) };
		OffsetCalculator.configureOffset(samples[0], samples[1]);
		assertEquals(100, SampleOffset.getOffset(samples[1]), 3);
	}

	@Test(timeout = 60000)
	public void gainsOfQuieterSample() throws Exception {
		Sample a = sample(wav(tmp.getRoot(), "a.wav", 2, 16, 1, 0)), b = sample(wav(tmp.getRoot(), "b.wav", 2, 16, 0.5, 0));
		OffsetCalculator.configureGains(a, new Sample[] { b });
		assertEquals(-6.02, SampleGain.getGain(a), 0.2);
		assertEquals(0, SampleGain.getGain(b), 0.2);

		// A mono original against a stereo sample (channels at 1 and 1/2: 2.04 dB quieter).
		a = sample(wav(tmp.getRoot(), "c.wav", 1, 16, 1, 0));
		b = sample(wav(tmp.getRoot(), "d.wav", 2, 16, 1, 0));
		OffsetCalculator.configureGain(a, b);
		assertEquals(-2.04, SampleGain.getGain(a), 0.2);
	}

	@Test(timeout = 60000)
	public void eightBitFileIsNamedInError() throws Exception {
		File bad = wav(tmp.getRoot(), "eight.wav", 1, 8, 1, 0);
		try {
			OffsetCalculator.configureOffsets(new Sample[] { sample(wav(tmp.getRoot(), "a.wav", 1, 16, 1, 0)), sample(bad) });
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(bad.getPath()));
		}
	}
}
