/*
 * Writes a clicodecs.cfg holding two lines with a comma and one without, then constructs
 * DecoderSettings and expects exactly one decoder more than before to be registered. After reset
 * and apply, the file must hold only the xyz line, without its leading dot. The loop runs twice,
 * so the second construction reads the file the first apply wrote. Decoders added during the test
 * are unregistered by comparing against a snapshot.
 */
package evnovel.settings;

import static org.junit.Assert.assertEquals;

import evnovel.audio.SampleFactory;
import evnovel.audio.SampleProcessor;
import evnovel.gui.SampleConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The decoders of clicodecs.cfg in the working directory, read at start and written by apply.
 */
public class DecoderSettingsTest {

    private File config = new File("clicodecs.cfg");
    /**
     * Snapshot taken when the test instance is created, before the test body runs; unregisterNew
     * removes every decoder not in it.
     */
    private List before = Arrays.asList(SampleFactory.getDecoders());

    @After
    public void restore() {
        // Restores the registry and deletes the file so the next test starts from the snapshot and
        // no leftover config.
        unregisterNew();
        config.delete();
    }

    private void unregisterNew() {
        SampleProcessor[] decoders = SampleFactory.getDecoders();
        for (int i = 0; i < decoders.length; i++) {
            if (!before.contains(decoders[i])) SampleFactory.unregisterDecoder(decoders[i]);
        }
    }

    @Test
    public void registersValidLinesAndReadsItsOwnFileBack() throws Exception {
        FileOutputStream out = new FileOutputStream(config);
        // Two lines have the form "extension, command"; the middle line has no comma.
        out.write(".xyz, cp %i %o\nno comma here\n.abc, decode %i\n".getBytes());
        out.close();

        // Saved twice in a row: the second start reads the file the first one wrote.
        for (int i = 0; i < 2; i++) {
            DecoderSettings settings = new DecoderSettings();
            assertEquals(before.size() + 1, SampleFactory.getDecoders().length);
            SampleConfig.makeFromString("a.xyz");
            settings.reset();
            settings.apply();
            // The file is rewritten as a single line, and this is the content the second pass
            // reads at construction.
            assertEquals("xyz, cp %i %o\n", new String(Files.readAllBytes(config.toPath())));
            // Unregistering here lets the next pass again expect before.size() + 1.
            unregisterNew();
        }
    }
}
