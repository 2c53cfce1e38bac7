package evnovel;

import evnovel.audio.Sample;
import evnovel.audio.SampleFactory;
import evnovel.gui.SampleConfig;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;

/**
 * Sound files and component look-ups shared by the tests.
 */
public class TestSupport {

    /**
     * Writes 8 s of low-passed noise at 44100 Hz, scaled by gain and delayed by delay frames
     * (at most 4410); a second channel is half as loud.
     */
    public static File wav(File dir, String name, int channels, int bits, double gain, int delay)
            throws Exception {
        // n is 8 s of frames (352800). frame is bytes per frame: 2 for mono 16-bit, 4 for stereo
        // 16-bit.
        int n = 8 * 44100, frame = channels * bits / 8, k = 0;
        // A fixed seed, so files written with equal delay hold the same noise and differ only by
        // gain and channels.
        Random r = new Random(1);
        // 4410 extra values (100 ms at 44100 Hz) give room to shift the read window back by up to
        // delay.
        double[] s = new double[n + 4410];
        // Each value keeps 0.9 of the one before plus fresh noise, which low-passes the noise.
        for (int i = 1; i < s.length; i++) s[i] = 0.9 * s[i - 1] + 2000 * r.nextGaussian();
        byte[] b = new byte[n * frame];
        for (int i = 0; i < n; i++) {
            for (int c = 0; c < channels; c++) {
                // Delay 4410 reads from index 0, so the content lags a file with delay 0 by 100
                // ms. Channel c is divided by c + 1.
                int v = (int)(s[i + 4410 - delay] * gain / (c + 1));
                // 8-bit is unsigned, so the top byte is offset by 128. 16-bit is written
                // little-endian, low byte first.
                if (bits == 8) b[k++] = (byte)((v >> 8) + 128);
                else { b[k++] = (byte)v; b[k++] = (byte)(v >> 8); }
            }
        }
        AudioFormat f = new AudioFormat(bits == 8 ? AudioFormat.Encoding.PCM_UNSIGNED
            : AudioFormat.Encoding.PCM_SIGNED, 44100, bits, channels, frame, 44100, false);
        File file = new File(dir, name);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), f, n),
            AudioFileFormat.Type.WAVE, file);
        return file;
    }

    /** A mono 16-bit file decoded the way the program decodes its files. */
    public static Sample sample(File dir, String name) throws Exception {
        return sample(wav(dir, name, 1, 16, 1, 0));
    }

    public static Sample sample(File file) throws Exception {
        return SampleFactory.createSample(SampleConfig.makeFromString(file.getPath()));
    }

    /** All components of the type under c, c included, in tree order. */
    public static List find(Component c, Class type) {
        // Searches depth first, so parents come before their children.
        List found = new ArrayList();
        if (type.isInstance(c)) found.add(c);
        if (c instanceof Container) {
            Component[] children = ((Container)c).getComponents();
            for (int i = 0; i < children.length; i++) found.addAll(find(children[i], type));
        }
        return found;
    }

    /**
     * Returns the first button in tree order whose text matches exactly.
     */
    public static AbstractButton button(Component c, String text) {
        List buttons = find(c, AbstractButton.class);
        for (int i = 0; i < buttons.size(); i++) {
            if (text.equals(((AbstractButton)buttons.get(i)).getText())) {
                return (AbstractButton)buttons.get(i);
            }
        }
        throw new AssertionError("no button " + text);
    }
}
