/*
 * Binds a ComparisonModule, made from one reference and two samples, to the control from
 * ComparisonPanelFactory. It checks that moving the slider of the first SingleComparisonPanel
 * rates only that slot. It then checks that pressing that panel's "A" button moves the shared
 * PlaybackThread's position marker. Swing calls run through invokeAndWait, and the module is
 * asserted afterwards on the test thread. The seeded Random(1) makes the module's construction
 * repeat the same way on every run.
 */
package evnovel.gui.modulecontrols;

import static evnovel.TestSupport.button;
import static evnovel.TestSupport.find;
import static evnovel.TestSupport.sample;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evnovel.ComparisonGroup;
import evnovel.ComparisonModule;
import evnovel.RatingScaleModule;
import evnovel.audio.PlaybackThread;
import evnovel.audio.Sample;
import evnovel.gui.SingleComparisonPanel;

import java.awt.Component;
import java.util.List;
import java.util.Random;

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

    /**
     * Written by the position-marker listener and read by the polling loop on the test thread,
     * hence volatile; -1 means no position has been reported yet.
     */
    private volatile int seen = -1;

    @Test(timeout = 20000)
    public void sliderRatesItsSlotAndButtonPlays() throws Exception {
        Sample reference = sample(tmp.getRoot(), "ref.wav");
        final ComparisonModule module = new ComparisonModule(reference, new Sample[]{
                sample(tmp.getRoot(), "s1.wav"), sample(tmp.getRoot(), "s2.wav")},
                new RatingScaleModule(), new Random(1));
        final Component[] first = new Component[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ModuleControl control = new ComparisonPanelFactory().createControl();
                control.setModule(module);
                List panels = find((Component)control, SingleComparisonPanel.class);
                assertEquals(2, panels.size());
                // The panel is passed out of the runnable through this array so the later button
                // clicks can reach it.
                first[0] = (Component)panels.get(0);
                ((JSlider)find(first[0], JSlider.class).get(0)).setValue(35);
            }
        });
        ComparisonGroup group = module.getGroup(0);
        // Slider value 35 is expected to give rating 3.5, so the slider runs at ten steps per
        // rating unit; slot 1 and the second group must stay at 0.
        assertEquals(3.5f, group.getRating(0), 0f);
        assertEquals(0f, group.getRating(1), 0f);
        assertEquals(0f, module.getGroup(1).getRating(0), 0f);

        PlaybackThread thread = PlaybackThread.getInstance();
        thread.setBufferSize(500);
        // Value 0 and extent 8000 on a 0..8000 model select the whole range for playback.
        thread.setRangeModel(new DefaultBoundedRangeModel(0, 8000, 0, 8000));
        ChangeListener listener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Math.max keeps the largest position reported, so any event after playback starts
                // lifts seen above -1.
                seen = Math.max(seen, PlaybackThread.getInstance().getPosMarker().getPosition());
            }
        };
        thread.getPosMarker().addListener(listener);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button(first[0], "A").doClick();
            }
        });
        // Polls up to 100 times at 50 ms, about five seconds, and stops as soon as a position has
        // been recorded.
        for (int i = 0; i < 100 && seen < 0; i++) {
            Thread.sleep(50);
        }
        // PlaybackThread is one shared instance, so playback is stopped and the listener removed
        // before the final assertion.
        button(first[0], "Stop").doClick();
        thread.getPosMarker().removeListener(listener);
        assertTrue("position marker never moved", seen >= 0);
    }
}
