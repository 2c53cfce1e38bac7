package evnovel.gui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.*;
import javax.swing.text.JTextComponent;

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
    private Document result;
    private CountDownLatch closed = new CountDownLatch(1);
    private String orig, a, b;

    private void open() throws Exception {
        File dir = tmp.newFolder("sounds");
        orig = wav(dir, "orig.wav");
        a = wav(dir, "a.wav");
        b = wav(dir, "b.wav");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog = new TestSetupDialog(new ProjectFrame());
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                result = dialog.showDialog();
                closed.countDown();
            }
        });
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
                dialog.getOwner().dispose();
            }
        });
    }

    private static String wav(File dir, String name) throws Exception {
        byte[] data = new byte[8820 * 2];
        for (int i = 0; i < data.length / 2; i++) {
            short v = (short)(8000 * Math.sin(i * 0.05));
            data[2 * i] = (byte)v;
            data[2 * i + 1] = (byte)(v >> 8);
        }
        AudioFormat f = new AudioFormat(44100, 16, 1, true, false);
        File file = new File(dir, name);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), f, data.length / 2),
            AudioFileFormat.Type.WAVE, file);
        return file.getPath();
    }

    private static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    private static List all(Container c, Class type, List found) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (type.isInstance(child)) found.add(child);
            if (child instanceof Container) all((Container)child, type, found);
        }
        return found;
    }

    /** Plain text fields in tree order: test name, original, samples to add, encryption key. */
    private List<JTextField> fields() {
        List<JTextField> list = new ArrayList<JTextField>();
        for (Object o : all(dialog, JTextField.class, new ArrayList())) {
            if (!(o instanceof JFormattedTextField)) list.add((JTextField)o);
        }
        return list;
    }

    private static AbstractButton button(Container c, String text) {
        for (Object o : all(c, AbstractButton.class, new ArrayList())) {
            if (text.equals(((AbstractButton)o).getText())) return (AbstractButton)o;
        }
        throw new AssertionError("no button " + text);
    }

    /** Clicks later, for buttons that open a modal dialog. */
    private static void clickLater(final AbstractButton button) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    private static void waitFor(Window w) throws Exception {
        for (int i = 0; i < 100 && !w.isShowing(); i++) Thread.sleep(50);
        assertTrue(w.isShowing());
    }

    /** The showing dialog with this title, other than the setup dialog. */
    private Dialog dialog(String title) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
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
                fields().get(2).setText(a + ";" + b);
                button(dialog, "Add").doClick();
            }
        });
    }

    private Document ok() throws Exception {
        clickLater(button(dialog, "OK"));
        assertTrue(closed.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test(timeout = 60000)
    public void okReturnsTheSetupAsEdited() throws Exception {
        open();
        addSamples();
        edt(new Runnable() {
            public void run() {
                ((JList)all(dialog, JList.class, new ArrayList()).get(0)).setSelectedIndex(1);
                List spinners = all(dialog, JSpinner.class, new ArrayList());
                // original offset, gain; sample offset, gain; additional offset; ABX trials
                ((JSpinner)spinners.get(2)).setValue(new Integer(120));
                ((JSpinner)spinners.get(5)).setValue(new Integer(7));
                button(dialog, "Encrypt results with key").doClick();
                fields().get(3).setText("secret");
            }
        });
        clickLater(button(dialog, "Edit Grades..."));
        final Dialog grades = dialog("Edit Grades");
        edt(new Runnable() {
            public void run() {
                ((JTextArea)all(grades, JTextArea.class, new ArrayList()).get(0))
                    .setText("Same\n\nWorse\n");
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
    public void okWithoutSamplesKeepsTheDialogOpen() throws Exception {
        open();
        clickLater(button(dialog, "OK"));
        final Dialog error = dialog("Error");
        edt(new Runnable() {
            public void run() {
                button(error, "OK").doClick();
            }
        });
        assertTrue(dialog.isShowing());
        addSamples();
        assertEquals(2, ok().getRootElement().getChild("samples").getChildren("sample").size());
    }

    @Test(timeout = 60000)
    public void saveWritesPathsRelativeToTheFile() throws Exception {
        open();
        addSamples();
        final File file = new File(tmp.newFolder("setups"), "test.xml");
        clickLater(button(dialog, "Save..."));
        final JFileChooser chooser = (JFileChooser)all(dialog("Save"), JFileChooser.class,
            new ArrayList()).get(0);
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
        String up = ".." + File.separator + "sounds" + File.separator;
        assertEquals(up + "orig.wav", samples.getChild("original").getAttributeValue("file"));
        assertEquals(up + "b.wav", ((Element)samples.getChildren("sample").get(1))
            .getAttributeValue("file"));
        // Closing with OK afterwards writes the paths as they are again.
        assertEquals(a, ((Element)ok().getRootElement().getChild("samples")
            .getChildren("sample").get(0)).getAttributeValue("file"));
    }
}
