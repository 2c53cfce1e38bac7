/*
 * Checks OffsetCalculator on files that TestSupport.wav builds from the same seeded noise, so any
 * two of them differ only by delay, channel layout and level. The results are written into the
 * samples and read back through SampleOffset and SampleGain.
 */
package evnovel.audio;

import static evnovel.TestSupport.sample;
import static evnovel.TestSupport.wav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OffsetCalculatorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void offsetsOfDelayedSample() throws Exception {
		// b is built with a delay of 4410 frames, so b's frame i + 4410 equals a's frame i; at
		// 44100 Hz that is 100 ms, which b must skip.
		File a = wav(tmp.getRoot(), "a.wav", 1, 16, 1, 0), b = wav(tmp.getRoot(), "b.wav", 1, 16, 1, 4410);
		Sample[] samples = { sample(a), sample(b) };
		OffsetCalculator.configureOffsets(samples);
		assertEquals(0, SampleOffset.getOffset(samples[0]));
		assertEquals(100, SampleOffset.getOffset(samples[1]), 3);

		// Fresh samples, so the offset checked next comes from configureOffset alone.
		samples = new Sample[] { sample(a), sample(b) };
		OffsetCalculator.configureOffset(samples[0], samples[1]);
		assertEquals(100, SampleOffset.getOffset(samples[1]), 3);
	}

	@Test(timeout = 60000)
	public void gainsOfQuieterSample() throws Exception {
		Sample a = sample(wav(tmp.getRoot(), "a.wav", 2, 16, 1, 0)), b = sample(wav(tmp.getRoot(), "b.wav", 2, 16, 0.5, 0));
		// The louder reference is turned down to the quieter sample: 20 · log10(0.5) ≈ −6.02 dB,
		// while b keeps 0.
		OffsetCalculator.configureGains(a, new Sample[] { b });
		assertEquals(-6.02, SampleGain.getGain(a), 0.2);
		assertEquals(0, SampleGain.getGain(b), 0.2);

		// A mono original against a stereo sample (channels at 1 and 1/2: 2.04 dB quieter).
		a = sample(wav(tmp.getRoot(), "c.wav", 1, 16, 1, 0));
		b = sample(wav(tmp.getRoot(), "d.wav", 2, 16, 1, 0));
		OffsetCalculator.configureGain(a, b);
		// The stereo file's mean power over its channels is (1 + 0.25) / 2 = 0.625, and 10 ·
		// log10(0.625) ≈ −2.04.
		assertEquals(-2.04, SampleGain.getGain(a), 0.2);
	}

	@Test(timeout = 60000)
	public void eightBitFileIsNamedInError() throws Exception {
		File bad = wav(tmp.getRoot(), "eight.wav", 1, 8, 1, 0);
		try {
			// The IOException must name the 8-bit file's path.
			OffsetCalculator.configureOffsets(new Sample[] { sample(wav(tmp.getRoot(), "a.wav", 1, 16, 1, 0)), sample(bad) });
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(bad.getPath()));
		}
	}
}
