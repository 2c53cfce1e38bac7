/*
 * Opens the ABX dialog through an ABXButton inside a frame and answers trials with its buttons,
 * checking the counts ABXModule keeps for each sample. All of it runs on the event thread in one
 * invokeAndWait, and finally stops the shared PlaybackThread and disposes the frame even when an
 * assertion fails.
 */
package evnovel.gui;

import static evnovel.TestSupport.button;
import static evnovel.TestSupport.find;
import static evnovel.TestSupport.sample;
import static org.junit.Assert.*;

import evnovel.ABXModule;
import evnovel.SavedRangesModule;
import evnovel.TimeLineModule;
import evnovel.audio.PlaybackThread;
import evnovel.audio.Sample;
import evnovel.gui.modulecontrols.ABXButton;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ABXDialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 30000)
    public void dialogCountsTrialsOfPickedSampleAndFollowsNewModule() throws Exception {
        final Sample ref = sample(tmp.getRoot(), "ref.wav");
        final Sample[] samples = { sample(tmp.getRoot(), "s1.wav"), sample(tmp.getRoot(), "s2.wav") };
        PlaybackThread.getInstance().setBufferSize(500);

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JFrame frame = new JFrame();
                try {
                    ABXButton abxButton = new ABXButton();
                    frame.getContentPane().add(abxButton);
                    ABXModule module = new ABXModule(ref, samples, 3);
                    abxButton.setModule(module);
                    // The time-line and saved-ranges modules leave the ABX module in place: the
                    // dialog opened next still counts its answers on module.
                    abxButton.setModule(new TimeLineModule(500));
                    abxButton.setModule(new SavedRangesModule());
                    abxButton.doClick(0);

                    // The dialog is owned by the frame that holds the button, and exactly one is
                    // open.
                    Window[] owned = frame.getOwnedWindows();
                    assertEquals(1, owned.length);
                    ABXDialog dialog = (ABXDialog)owned[0];
                    assertTrue(dialog.isShowing());
                    button(dialog, "A").doClick(0);
                    button(dialog, "X").doClick(0);

                    AbstractButton xIsA = button(dialog, "X is A");
                    // Each answer counts once toward sample 0 until its 3 trials are used up.
                    for (int i = 1; i <= 3; i++) {
                        xIsA.doClick(0);
                        assertEquals(i, module.getAnswered(0));
                    }
                    // After the third answer the button is disabled, and a click on it counts
                    // nothing.
                    assertFalse(xIsA.isEnabled());
                    xIsA.doClick(0);
                    assertEquals(3, module.getAnswered(0));
                    assertEquals(0, module.getAnswered(1));

                    JComboBox box = (JComboBox)find(dialog, JComboBox.class).get(0);
                    // Picking the second sample enables answering again, since its count is still
                    // 0.
                    box.setSelectedIndex(1);
                    assertTrue(xIsA.isEnabled());

                    // The open dialog moves to a new module. X is redrawn at random each
                    // trial, so always answering B is right about half of 400 times.
                    ABXModule next = new ABXModule(ref, samples, 400);
                    abxButton.setModule(next);
                    assertEquals(2, box.getItemCount());
                    // The answers below are counted on index 0, so the new module starts again at
                    // the first sample while the picker keeps both entries.
                    assertTrue(xIsA.isEnabled());
                    AbstractButton xIsB = button(dialog, "X is B");
                    for (int i = 0; i < 400; i++) {
                        xIsB.doClick(0);
                    }
                    assertEquals(400, next.getAnswered(0));
                    // 400 even chances have mean 200 and standard deviation 10, so 120 to 280
                    // allows 8 deviations either way.
                    assertTrue(next.getCorrect(0) > 120 && next.getCorrect(0) < 280);
                    // The replaced module keeps its count.
                    assertEquals(3, module.getAnswered(0));
                } finally {
                    PlaybackThread.getInstance().stopPlayback();
                    frame.dispose();
                }
            }
        });
    }
}
