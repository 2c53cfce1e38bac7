/*
 * Builds the main window from a fixed list of module control factories, placing each factory's
 * control by that factory's position, and adds a File menu for a new setup, opening a saved test,
 * settings and exit. Opening a test parses the setup XML into modules and decodes the original and
 * every test sample. It then hands each control the modules whose classes its factory lists. The
 * factories and controls arrays share indexes, so controls[i] always belongs to factories[i]. The
 * settings dialog and the setup dialog are created on first use and reused afterwards.
 */
package evnovel.gui;

import evnovel.ABXConfigModule;
import evnovel.ABXModule;
import evnovel.CommentModule;
import evnovel.ComparisonModule;
import evnovel.ProjectModule;
import evnovel.RatingScaleModule;
import evnovel.RawTestConfig;
import evnovel.SavedRangesModule;
import evnovel.TestNameModule;
import evnovel.TesterNameModule;
import evnovel.TimeLineModule;
import evnovel.audio.PlaybackThread;
import evnovel.audio.Sample;
import evnovel.audio.SampleFactory;
import evnovel.audio.SampleOffset;
import evnovel.gui.modulecontrols.ABXButtonFactory;
import evnovel.gui.modulecontrols.CommentButtonFactory;
import evnovel.gui.modulecontrols.ComparisonPanelFactory;
import evnovel.gui.modulecontrols.ModuleControl;
import evnovel.gui.modulecontrols.ModuleControlFactory;
import evnovel.gui.modulecontrols.RatingScalePanelFactory;
import evnovel.gui.modulecontrols.TestNamePanelFactory;
import evnovel.gui.modulecontrols.TesterNamePanelFactory;
import evnovel.gui.modulecontrols.TimeLinePanelFactory;
import evnovel.settings.DecoderSettings;
import evnovel.settings.PlaybackSettings;
import evnovel.settings.SettingsDialog;

import guiutils.LineLayout;
import guiutils.SimpleFileChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * The main window. It holds one control from each module control factory, laid out by the
 * factory's position, and runs the test that a setup describes.
 */
public class ProjectFrame extends JFrame {

    /**
     * This order fixes the index that pairs each factory with its control, and the order in which
     * TOP controls are added to the top panel.
     */
    private ModuleControlFactory[] factories = new ModuleControlFactory[]{
        new TestNamePanelFactory(),
        new TesterNamePanelFactory(),
        new ABXButtonFactory(),
        new CommentButtonFactory(),
        new ComparisonPanelFactory(),
        new RatingScalePanelFactory(),
        new TimeLinePanelFactory()
    };

    /**
     * Filled in the constructor, one control per factory at the same index.
     */
    private ModuleControl[] controls = new ModuleControl[factories.length];

    /**
     * A raw list handed as is to the settings dialog; its order follows the adds in the
     * constructor.
     */
    private List            settingsList = new ArrayList();
    private SettingsDialog  settingsDialog;
    private TestSetupDialog testSetupDialog;
    private JFileChooser    fileChooser = new SimpleFileChooser();

    /**
     * The decoder settings register the decoders of clicodecs.cfg, then the playback settings set
     * up playback.
     */
    public ProjectFrame() {
        super("Listening Test");

        settingsList.add(new DecoderSettings());
        settingsList.add(new PlaybackSettings());

        JPanel topPanel = new JPanel(new LineLayout());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(topPanel, BorderLayout.NORTH);
        for (int i = 0; i < factories.length; i++) {
            controls[i] = factories[i].createControl();
            Component component = (Component)controls[i];
            ControlPosition position = factories[i].getPosition();
            // Positions are compared by identity, and any position other than TOP, CENTER or RIGHT
            // falls through to the south. BorderLayout keeps one component per region, so a second
            // control at CENTER, RIGHT or BOTTOM replaces the first in the layout.
            if (position == ControlPosition.TOP) {
                topPanel.add(component);
            } else if (position == ControlPosition.CENTER) {
                getContentPane().add(component, BorderLayout.CENTER);
            } else if (position == ControlPosition.RIGHT) {
                getContentPane().add(component, BorderLayout.EAST);
            } else {
                getContentPane().add(component, BorderLayout.SOUTH);
            }
        }

        JMenu fileMenu = new JMenu("File");
        JMenuItem item = new JMenuItem("New Test Setup...");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newTestSetup();
            }
        });
        fileMenu.add(item);
        item = new JMenuItem("Open Test...");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The chosen file's folder becomes baseDir, so relative sample paths in a saved
                // setup resolve against the folder the setup sits in.
                if (fileChooser.showOpenDialog(ProjectFrame.this) == JFileChooser.APPROVE_OPTION) {
                    File file = fileChooser.getSelectedFile();
                    try {
                        openTest(new SAXBuilder().build(file), file.getParentFile());
                    } catch (Exception ex) {
                        // A parse, read or decode failure ends up here as one message, and the
                        // test already shown stays in place.
                        showError(ex);
                    }
                }
            }
        });
        fileMenu.add(item);
        item = new JMenuItem("Settings...");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Created on first use; later calls show the same dialog again with its state
                // kept.
                if (settingsDialog == null) {
                    settingsDialog = new SettingsDialog(ProjectFrame.this, settingsList);
                }
                settingsDialog.show();
            }
        });
        fileMenu.add(item);
        fileMenu.addSeparator();
        item = new JMenuItem("Exit");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The playback thread is told to shut down before the VM exits.
                PlaybackThread.getInstance().shutdown();
                System.exit(0);
            }
        });
        fileMenu.add(item);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        setJMenuBar(menuBar);

        pack();
    }

    private void newTestSetup() {
        if (testSetupDialog == null) {
            testSetupDialog = new TestSetupDialog(this);
        }
        // A null result means there is no setup to run, and nothing changes.
        Document setup = testSetupDialog.showDialog();
        if (setup != null) {
            try {
                // A setup made in the dialog comes from no file, so baseDir is null and relative
                // paths resolve against the working directory.
                openTest(setup, null);
            } catch (Exception ex) {
                showError(ex);
            }
        }
    }

    private void showError(Exception ex) {
        JOptionPane.showMessageDialog(
            this,
            "The test could not be opened:\n" + ex.getMessage(),
            "Error",
            JOptionPane.ERROR_MESSAGE
        );
    }

    /**
     * Runs the test of a setup: every module is read back from its element and every sample
     * decoded before any control changes, so a setup that fails leaves the previous test in place.
     * Relative file paths resolve against baseDir (null: the working directory).
     */
    public void openTest(Document setup, File baseDir) throws Exception {
        Element root = setup.getRootElement();
        // All four modules are parsed before any sample is decoded, so malformed XML fails before
        // any decoding work is done.
        TestNameModule testName = TestNameModule.fromXML(root.getChild("testname"));
        RawTestConfig config = RawTestConfig.fromXML(root.getChild("samples"), baseDir);
        RatingScaleModule ratingScale = RatingScaleModule.fromXML(root.getChild("ratingscale"));
        ABXConfigModule abxConfig = ABXConfigModule.fromXML(root.getChild("abx"));

        Sample original = SampleFactory.createSample(config.getOriginal());
        // length starts at the original's playable length and shrinks to the shortest of all
        // samples. For example, an original of 30 s with a 200 ms offset gives 29800, and a test
        // sample of 25 s with no offset then lowers it to 25000; that value goes to the
        // TimeLineModule.
        int length = playableLength(original);
        Sample[] samples = new Sample[config.getSampleCount()];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = SampleFactory.createSample(config.get(i));
            length = Math.min(length, playableLength(samples[i]));
        }

        // Each opened test gets new module instances, including a fresh Random for the comparison
        // module.
        ProjectModule[] modules = new ProjectModule[]{
            testName,
            ratingScale,
            new TimeLineModule(length),
            new SavedRangesModule(),
            new CommentModule(),
            new TesterNameModule(),
            new ComparisonModule(original, samples, ratingScale, new Random()),
            new ABXModule(original, samples, abxConfig.getTrials())
        };
        // Binding goes by type, not position: a control gets every module that is an instance of
        // any class its factory lists, with setModule called once per match in this array's order.
        for (int i = 0; i < factories.length; i++) {
            Class[] classes = factories[i].getModules();
            for (int j = 0; j < classes.length; j++) {
                for (int k = 0; k < modules.length; k++) {
                    if (classes[j].isInstance(modules[k])) {
                        // A control whose classes match none of the modules keeps whatever module
                        // it had before.
                        controls[i].setModule(modules[k]);
                    }
                }
            }
        }
        // Packed again because the new modules can change the controls' preferred sizes.
        pack();
    }

    /**
     * The length in ms that plays after the sample's offset is skipped.
     */
    private static int playableLength(Sample sample) {
        // The length is scaled by 1000 and cast, which truncates toward zero. For example, 12.3456
        // gives 12345 ms, and an offset of 100 ms leaves 12245.
        return (int)(sample.getLength() * 1000) - SampleOffset.getOffset(sample);
    }

    public static void main(String[] args) {
        // The window is built and shown on the event dispatch thread, as Swing requires.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ProjectFrame frame = new ProjectFrame();
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.setVisible(true);
            }
        });
    }
}
