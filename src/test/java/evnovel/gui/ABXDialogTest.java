package evnovel.gui;

import static org.junit.Assert.*;

import evnovel.ABXModule;
import evnovel.SavedRangesModule;
import evnovel.TimeLineModule;
import evnovel.audio.PlaybackThread;
import evnovel.audio.Sample;
import evnovel.audio.SampleFactory;
import evnovel.gui.modulecontrols.ABXButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ABXDialogTest {

    private static Sample wav(File dir, String name, int period) throws Exception {
        byte[] data = new byte[8000];
        for (int i = 0; i < data.length / 2; i++) {
            short v = (short)(8000 * Math.sin(2 * Math.PI * i / period));
            data[2 * i] = (byte)v;
            data[2 * i + 1] = (byte)(v >> 8);
        }
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        File file = new File(dir, name);
        file.deleteOnExit();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, data.length / 2),
                          AudioFileFormat.Type.WAVE, file);
        return SampleFactory.createSample(SampleConfig.makeFromString(file.getPath()));
    }

    private static Component find(Container c, Class type, String text) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i]) && (text == null
                    || text.equals(((AbstractButton)children[i]).getText()))) {
                return children[i];
            }
            if (children[i] instanceof Container) {
                Component found = find((Container)children[i], type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AbstractButton button(Container c, String text) {
        return (AbstractButton)find(c, AbstractButton.class, text);
    }

    @Test(timeout = 30000)
    public void dialogCountsTrialsOfPickedSampleAndFollowsNewModule() throws Exception {
        File dir = File.createTempFile("abx", "");
        dir.delete();
        dir.mkdir();
        dir.deleteOnExit();
        final Sample ref = wav(dir, "ref.wav", 20);
        final Sample[] samples = { wav(dir, "s1.wav", 21), wav(dir, "s2.wav", 22) };
        PlaybackThread.getInstance().setBufferSize(500);

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JFrame frame = new JFrame();
                try {
                    ABXButton abxButton = new ABXButton();
                    frame.getContentPane().add(abxButton);
                    ABXModule module = new ABXModule(ref, samples, 3);
                    abxButton.setModule(module);
                    abxButton.setModule(new TimeLineModule(500));
                    abxButton.setModule(new SavedRangesModule());
                    abxButton.doClick(0);

                    Window[] owned = frame.getOwnedWindows();
                    assertEquals(1, owned.length);
                    ABXDialog dialog = (ABXDialog)owned[0];
                    assertTrue(dialog.isShowing());
                    button(dialog, "A").doClick(0);
                    button(dialog, "X").doClick(0);

                    AbstractButton xIsA = button(dialog, "X is A");
                    for (int i = 1; i <= 3; i++) {
                        xIsA.doClick(0);
                        assertEquals(i, module.getAnswered(0));
                    }
                    assertFalse(xIsA.isEnabled());
                    xIsA.doClick(0);
                    assertEquals(3, module.getAnswered(0));
                    assertEquals(0, module.getAnswered(1));

                    JComboBox box = (JComboBox)find(dialog, JComboBox.class, null);
                    box.setSelectedIndex(1);
                    assertTrue(xIsA.isEnabled());

                    // The open dialog moves to a new module. X is redrawn at random each
                    // trial, so always answering B is right about half of 400 times.
                    ABXModule next = new ABXModule(ref, samples, 400);
                    abxButton.setModule(next);
                    assertEquals(2, box.getItemCount());
                    assertTrue(xIsA.isEnabled());
                    AbstractButton xIsB = button(dialog, "X is B");
                    for (int i = 0; i < 400; i++) {
                        xIsB.doClick(0);
                    }
                    assertEquals(400, next.getAnswered(0));
                    assertTrue(next.getCorrect(0) > 120 && next.getCorrect(0) < 280);
                    assertEquals(3, module.getAnswered(0));
                } finally {
                    PlaybackThread.getInstance().stopPlayback();
                    frame.dispose();
                }
            }
        });
    }
}
