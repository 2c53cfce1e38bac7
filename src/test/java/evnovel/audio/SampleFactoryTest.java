package evnovel.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import evnovel.TestSupport;
import evnovel.gui.SampleConfig;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SampleFactoryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 30000)
	public void cliDecoderDecodesRegisteredExtension() throws Exception {
		// The folder name holds a space, so the path must reach the command as one argument.
		File in = TestSupport.wav(tmp.newFolder("with space"), "a.xyz", 1, 16, 1, 0);
		// With cp as the command the decoder's output is the WAV file itself, which gives the
		// known 8 s length below; cp and false must be on the path.
		CLIDecoder decoder = new CLIDecoder("xyz", "cp %i %o");
		assertEquals(".xyz", decoder.getAcceptedExtensions()[0]);
		// A leading dot is added only when it is missing.
		assertEquals(".xyz", new CLIDecoder(".xyz", "cp %i %o").getAcceptedExtensions()[0]);
		SampleFactory.registerDecoder(decoder);
		try {
			Sample s = TestSupport.sample(in);
			assertEquals(8, s.getLength(), 0.01);
			assertEquals(in.getPath(), s.toString());
			FileFilter filter = SampleFactory.getFileFilter();
			// Extensions match regardless of case, and WAV is accepted with no decoder registered
			// for it.
			assertTrue(filter.accept(new File("b.XYZ")));
			assertTrue(filter.accept(new File("b.wav")));
			assertFalse(filter.accept(new File("b.mp3")));
		} finally {
			SampleFactory.unregisterDecoder(decoder);
		}
		// Once unregistered, the extension is refused by makeFromString.
		try {
			SampleConfig.makeFromString(in.getPath());
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			// false exits with a failing status, which must surface as an IOException naming the
			// input file.
			new CLIDecoder("xyz", "false %i %o").process(in);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains(in.getPath()));
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void commandLineWithoutOutputIsRefused() {
		// A command without %o is refused by the constructor.
		new CLIDecoder("xyz", "cp %i out.wav");
	}
}
