/*
 * Each test opens a TestSetupDialog over three 8 s WAV files, fills it in through its components
 * and closes it with OK, then checks the XML Document that showDialog returns or that Save...
 * writes. showDialog blocks until the modal dialog closes, so it runs in a later event-thread task
 * while the test thread waits on the closed latch. Meanwhile the test thread works the dialog
 * through invokeAndWait, polls for nested modal dialogs by title, and clicks the buttons that open
 * them with invokeLater.
 */
package evnovel.gui;

import static evnovel.TestSupport.button;
import static evnovel.TestSupport.find;
import static evnovel.TestSupport.wav;
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.*;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the real setup dialog through its components, as a user would.
 */
public class TestSetupDialogTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private TestSetupDialog dialog;
    /**
     * Set by the task running showDialog just before it counts closed down.
     */
    private Document result;
    /**
     * Counted down once, when showDialog returns; ok() waits on it.
     */
    private CountDownLatch closed = new CountDownLatch(1);
    private String orig, a, b;

    private void open() throws Exception {
        File dir = tmp.newFolder("sounds");
        orig = wav(dir, "orig.wav", 1, 16, 1, 0).getPath();
        a = wav(dir, "a.wav", 1, 16, 1, 0).getPath();
        b = wav(dir, "b.wav", 1, 16, 1, 0).getPath();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The owner is a new ProjectFrame, disposed again after each test.
                dialog = new TestSetupDialog(new ProjectFrame());
            }
        });
        // invokeLater, not invokeAndWait: showDialog does not return until the dialog closes, so
        // waiting here would hang the test thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                result = dialog.showDialog();
                closed.countDown();
            }
        });
        // The fields are filled only once the dialog is showing.
        waitFor(dialog);
        edt(new Runnable() {
            public void run() {
                fields().get(0).setText("Listening 1");
                fields().get(1).setText(orig);
            }
        });
    }

    @After
    public void close() throws Exception {
        edt(new Runnable() {
            public void run() {
                // Disposing the owner frame also disposes the setup dialog it owns.
                dialog.getOwner().dispose();
            }
        });
    }

    private static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Plain text fields in tree order: test name, original, samples to add, encryption key. */
    private List<JTextField> fields() {
        List<JTextField> list = new ArrayList<JTextField>();
        for (Object o : find(dialog, JTextField.class)) {
            // Spinner editors are JFormattedTextField, a subclass of JTextField, so they are left
            // out to keep the indexes used elsewhere fixed.
            if (!(o instanceof JFormattedTextField)) list.add((JTextField)o);
        }
        return list;
    }

    /** Clicks later, for buttons that open a modal dialog. */
    private static void clickLater(final AbstractButton button) {
        // doClick on a button that opens a modal dialog does not return while that dialog is up,
        // so the click runs in a later task and the caller polls for the dialog.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    private static void waitFor(Window w) throws Exception {
        // Polls every 50 ms, for up to 5 s.
        for (int i = 0; i < 100 && !w.isShowing(); i++) Thread.sleep(50);
        assertTrue(w.isShowing());
    }

    /** The showing dialog with this title, other than the setup dialog. */
    private Dialog dialog(String title) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                // The setup dialog itself is skipped; the search gives up after about 5 s.
                if (w instanceof Dialog && w != dialog && w.isShowing()
                    && title.equals(((Dialog)w).getTitle())) return (Dialog)w;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    private void addSamples() throws Exception {
        edt(new Runnable() {
            public void run() {
                // Several paths joined with ";", as TextFieldBrowseButton writes them; Add takes
                // both.
                fields().get(2).setText(a + ";" + b);
                button(dialog, "Add").doClick();
            }
        });
    }

    private Document ok() throws Exception {
        clickLater(button(dialog, "OK"));
        // Allows 10 s for OK to close the dialog and showDialog to hand back its Document.
        assertTrue(closed.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test(timeout = 60000)
    public void okReturnsTheSetupAsEdited() throws Exception {
        open();
        addSamples();
        edt(new Runnable() {
            public void run() {
                ((JList)find(dialog, JList.class).get(0)).setSelectedIndex(1);
                // List index 1 is sample b, so the sample offset spinner edits b only and a keeps
                // offset 0.
                List spinners = find(dialog, JSpinner.class);
                // original offset, gain; sample offset, gain; additional offset; ABX trials
                ((JSpinner)spinners.get(2)).setValue(new Integer(120));
                ((JSpinner)spinners.get(5)).setValue(new Integer(7));
                button(dialog, "Encrypt results with key").doClick();
                fields().get(3).setText("secret");
            }
        });
        clickLater(button(dialog, "Edit Grades..."));
        // Found by title through polling, because the grades dialog is modal and opened by a later
        // click.
        final Dialog grades = dialog("Edit Grades");
        edt(new Runnable() {
            public void run() {
                ((JTextArea)find(grades, JTextArea.class).get(0))
                    .setText("Same\n\nWorse\n");
                // The blank line between the grades is dropped, as the two-grade check below
                // shows.
                button(grades, "OK").doClick();
            }
        });

        Element root = ok().getRootElement();
        assertEquals("Listening 1", root.getChildText("testname"));
        Element samples = root.getChild("samples");
        assertEquals(orig, samples.getChild("original").getAttributeValue("file"));
        List s = samples.getChildren("sample");
        assertEquals(a, ((Element)s.get(0)).getAttributeValue("file"));
        assertEquals("0", ((Element)s.get(0)).getAttributeValue("offset"));
        assertEquals(b, ((Element)s.get(1)).getAttributeValue("file"));
        assertEquals("120", ((Element)s.get(1)).getAttributeValue("offset"));
        List g = root.getChild("ratingscale").getChildren("grade");
        assertEquals(2, g.size());
        assertEquals("Worse", ((Element)g.get(1)).getText());
        assertEquals("secret", root.getChildText("encryptionkey"));
        assertEquals("7", root.getChild("abx").getAttributeValue("trials"));
    }

    @Test(timeout = 60000)
    public void calculatedOffsetOfTheOriginalIsShownAndKept() throws Exception {
        open();
        // late.wav lags a and b by 4410 frames, 100 ms at 44100 Hz, and becomes the original.
        final String late = wav(new File(orig).getParentFile(), "late.wav", 1, 16, 1, 4410).getPath();
        edt(new Runnable() {
            public void run() {
                fields().get(1).setText(late);
            }
        });
        addSamples();
        clickLater(button(dialog, "Calculate Offsets"));
        final JSpinner offset = (JSpinner)find(dialog, JSpinner.class).get(0);
        // Polls up to 200 × 50 ms = 10 s until the calculated offset shows in the original's
        // offset spinner.
        for (int i = 0; i < 200 && offset.getValue().equals(0); i++) Thread.sleep(50);
        final int shown = ((Integer)offset.getValue()).intValue();
        assertEquals(100, shown, 3);
        // Spinner 4 is the additional offset; on OK it is added to the original's offset, e.g. 100
        // + 10 = 110.
        edt(new Runnable() {
            public void run() {
                ((JSpinner)find(dialog, JSpinner.class).get(4)).setValue(new Integer(10));
            }
        });
        assertEquals("" + (shown + 10), ok().getRootElement().getChild("samples")
            .getChild("original").getAttributeValue("offset"));
    }

    @Test(timeout = 60000)
    public void okWithoutSamplesKeepsTheDialogOpen() throws Exception {
        open();
        clickLater(button(dialog, "OK"));
        // OK without samples brings up an error dialog instead of closing.
        final Dialog error = dialog("Error");
        edt(new Runnable() {
            public void run() {
                button(error, "OK").doClick();
            }
        });
        // Dismissing the error leaves the setup dialog open, and OK succeeds once samples are
        // added.
        assertTrue(dialog.isShowing());
        addSamples();
        assertEquals(2, ok().getRootElement().getChild("samples").getChildren("sample").size());
    }

    @Test(timeout = 60000)
    public void saveWritesPathsRelativeToTheFile() throws Exception {
        open();
        addSamples();
        // setups and sounds sit side by side under the temporary root, so the saved paths go up
        // one level.
        final File file = new File(tmp.newFolder("setups"), "test.xml");
        clickLater(button(dialog, "Save..."));
        // The chooser sits inside a modal dialog titled Save, opened by the later click.
        final JFileChooser chooser = (JFileChooser)find(dialog("Save"), JFileChooser.class).get(0);
        edt(new Runnable() {
            public void run() {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
        // The click that opened the chooser writes the file before this empty step runs.
        edt(new Runnable() {
            public void run() {
            }
        });
        Element samples = new SAXBuilder().build(file).getRootElement().getChild("samples");
        // Built with File.separator, so the expected relative path fits the platform.
        String up = ".." + File.separator + "sounds" + File.separator;
        assertEquals(up + "orig.wav", samples.getChild("original").getAttributeValue("file"));
        assertEquals(up + "b.wav", ((Element)samples.getChildren("sample").get(1))
            .getAttributeValue("file"));
        // Closing with OK afterwards writes the paths as they are again.
        assertEquals(a, ((Element)ok().getRootElement().getChild("samples")
            .getChildren("sample").get(0)).getAttributeValue("file"));
    }
}
