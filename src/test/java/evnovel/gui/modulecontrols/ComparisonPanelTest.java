package evnovel.gui.modulecontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evnovel.ComparisonGroup;
import evnovel.ComparisonModule;
import evnovel.RatingScaleModule;
import evnovel.audio.PlaybackThread;
import evnovel.audio.Sample;
import evnovel.audio.SampleFactory;
import evnovel.gui.SampleConfig;
import evnovel.gui.SingleComparisonPanel;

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
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ComparisonPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final int LENGTH_MS = 3000;

    private volatile int seen = -1;

    /**
     * A 3 s, 22.05 kHz, 16-bit mono tone, decoded the way the program decodes its files. (A 500 ms
     * line buffer then holds more than the 8192 bytes PlaybackThread waits for.)
     */
    private Sample wav(String name) throws Exception {
        byte[] data = new byte[22050 * LENGTH_MS / 1000 * 2];
        for (int i = 0; i < data.length; i += 2) {
            data[i + 1] = (byte)(i % 64);
        }
        AudioFormat format = new AudioFormat(22050, 16, 1, true, false);
        File file = new File(tmp.getRoot(), name);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, data.length / 2),
                AudioFileFormat.Type.WAVE, file);
        return SampleFactory.createSample(SampleConfig.makeFromString(file.getPath()));
    }

    static List find(Component c, Class type, List found) {
        if (type.isInstance(c)) {
            found.add(c);
        }
        if (c instanceof Container) {
            Component[] children = ((Container)c).getComponents();
            for (int i = 0; i < children.length; i++) {
                find(children[i], type, found);
            }
        }
        return found;
    }

    static AbstractButton button(Component c, String text) {
        List buttons = find(c, AbstractButton.class, new ArrayList());
        for (int i = 0; i < buttons.size(); i++) {
            if (text.equals(((AbstractButton)buttons.get(i)).getText())) {
                return (AbstractButton)buttons.get(i);
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test(timeout = 20000)
    public void sliderRatesItsSlotAndButtonPlays() throws Exception {
        Sample reference = wav("ref.wav");
        final ComparisonModule module = new ComparisonModule(reference,
                new Sample[]{wav("s1.wav"), wav("s2.wav")}, new RatingScaleModule(), new Random(1));
        final Component[] first = new Component[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ModuleControl control = new ComparisonPanelFactory().createControl();
                control.setModule(module);
                List panels = find((Component)control, SingleComparisonPanel.class, new ArrayList());
                assertEquals(2, panels.size());
                first[0] = (Component)panels.get(0);
                ((JSlider)find(first[0], JSlider.class, new ArrayList()).get(0)).setValue(35);
            }
        });
        ComparisonGroup group = module.getGroup(0);
        assertEquals(3.5f, group.getRating(0), 0f);
        assertEquals(0f, group.getRating(1), 0f);
        assertEquals(0f, module.getGroup(1).getRating(0), 0f);

        PlaybackThread thread = PlaybackThread.getInstance();
        thread.setBufferSize(500);
        thread.setRangeModel(new DefaultBoundedRangeModel(0, LENGTH_MS, 0, LENGTH_MS));
        ChangeListener listener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                seen = Math.max(seen, PlaybackThread.getInstance().getPosMarker().getPosition());
            }
        };
        thread.getPosMarker().addListener(listener);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button(first[0], "A").doClick();
            }
        });
        for (int i = 0; i < 100 && seen < 0; i++) {
            Thread.sleep(50);
        }
        button(first[0], "Stop").doClick();
        thread.getPosMarker().removeListener(listener);
        assertTrue("position marker never moved", seen >= 0);
    }
}
