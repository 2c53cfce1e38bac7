/*
 * Writes setup XML beside a sounds folder and loads it with ProjectFrame.openTest on the event
 * thread, then reads back what the window shows: test name, rating scale, comparison panels and
 * time line. A setup whose original file is missing, or whose file no longer matches its hash,
 * must be refused with an IOException while the window keeps the test already loaded.
 */
package evnovel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import evnovel.TestSupport;
import evnovel.crypto.Util;
import evnovel.gui.modulecontrols.RatingScalePanel;
import evnovel.gui.modulecontrols.TestNamePanel;

import guiutils.RangeSelectBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdom.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Opens saved setups in the main window, as File > Open Test... does.
 */
public class ProjectFrameTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private ProjectFrame frame;

    /**
     * The original element takes extra attributes, so one setup can carry a file and hash and
     * another a file that does not exist. Sample a has offset 100, which sets the time line length
     * checked below.
     */
    private File setup(String name, String testName, String original) throws Exception {
        File file = new File(tmp.getRoot(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(("<config><testname>" + testName + "</testname><samples>"
            + "<original offset=\"0\" gain=\"0.0\" " + original + "/>"
            + "<sample file=\"sounds/a.wav\" offset=\"100\" gain=\"-6.0\"/>"
            + "<sample file=\"sounds/b.wav\" offset=\"0\" gain=\"0.0\"/></samples>"
            + "<ratingscale><grade>Same</grade><grade>Worse</grade></ratingscale>"
            + "<abx trials=\"3\"/></config>").getBytes("UTF-8"));
        out.close();
        return file;
    }

    private void open(final File setup) throws Exception {
        // The exception is caught on the event thread and rethrown here, so callers can catch an
        // IOException by its own type instead of one wrapped by invokeAndWait.
        final Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    frame.openTest(new SAXBuilder().build(setup), setup.getParentFile());
                } catch (Exception e) {
                    error[0] = e;
                }
            }
        });
        if (error[0] != null) throw error[0];
    }

    /**
     * The first text field inside the first TestNamePanel.
     */
    private String testName() {
        return ((JTextField)TestSupport.find(
            (TestNamePanel)TestSupport.find(frame, TestNamePanel.class).get(0), JTextField.class
        ).get(0)).getText();
    }

    private void refused(File setup) throws Exception {
        try {
            open(setup);
            fail();
        } catch (IOException e) {
            // A refused setup leaves the name of the one loaded before.
            assertEquals("Demo", testName());
        }
    }

    @Test(timeout = 30000)
    public void opensSavedSetupAndRefusesOneThatFails() throws Exception {
        File dir = tmp.newFolder("sounds");
        File orig = TestSupport.wav(dir, "orig.wav", 1, 16, 1, 0);
        TestSupport.wav(dir, "a.wav", 1, 16, 1, 0);
        TestSupport.wav(dir, "b.wav", 2, 16, 1, 0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame = new ProjectFrame();
            }
        });
        // With no setup loaded the ABX button is disabled.
        assertFalse(TestSupport.button(frame, "ABX...").isEnabled());

        // The hash attribute is the current Util.hash of orig.wav, so this setup matches.
        String checked = "file=\"sounds/orig.wav\" hash=\"" + Util.hash(orig) + "\"";
        open(setup("demo.xml", "Demo", checked));
        assertEquals("Demo", testName());
        assertTrue(TestSupport.button(frame, "ABX...").isEnabled());
        // Grades are numbered from the top down: the first of two as 2.0, the last as 1.0.
        assertEquals("2.0 Same\n1.0 Worse\n", ((JTextArea)TestSupport.find(
            (RatingScalePanel)TestSupport.find(frame, RatingScalePanel.class).get(0), JTextArea.class
        ).get(0)).getText());
        // One comparison panel for each of the two samples.
        assertEquals(2, TestSupport.find(frame, SingleComparisonPanel.class).size());
        // The time line spans the shortest sample after its offset: 8000 - 100 ms.
        RangeSelectBar bar = (RangeSelectBar)TestSupport.find(frame, RangeSelectBar.class).get(0);
        assertEquals(7900, bar.getModel().getMaximum());

        refused(setup("missing.xml", "Other", "file=\"sounds/none.wav\""));
        // Rewriting orig.wav at half gain changes its bytes, so its hash no longer matches the one
        // in checked.
        TestSupport.wav(dir, "orig.wav", 1, 16, 0.5, 0);
        refused(setup("changed.xml", "Other", checked));
        frame.dispose();
    }
}
