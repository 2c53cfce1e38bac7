/*
 * Edits a RawTestConfig: a reference ("original") sample, a list of test samples, offset and gain
 * per sample, an extra offset for all samples and a verification flag. Every SampleConfig gets a
 * DummyAttributable wrapper in dummyMap, and the offset and gain spinners edit that wrapper. Each
 * change to a wrapper is copied into its SampleConfig, with the panel-wide additional offset added
 * to the offset. The two Calculate buttons decode every sample on a SwingWorker while the wait
 * dialog shows, write the results into the wrappers, then rebuild the list through updateView.
 */
package evnovel.gui;

import evnovel.AbstractAttributable;
import evnovel.Attributable;
import evnovel.RawTestConfig;
import evnovel.audio.OffsetCalculator;
import evnovel.audio.Sample;
import evnovel.audio.SampleFactory;
import evnovel.audio.SampleGain;
import evnovel.audio.SampleOffset;
import evnovel.audio.SampleProcessing;

import guiutils.FlexibleGridLayout;
import guiutils.LineLayout;
import guiutils.SimpleFileChooser;
import guiutils.SwingWorker;
import guiutils.TextFieldBrowseButton;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TestConfigSetupPanel extends JPanel {

	/**
	 * Shared by both browse buttons and set up in the constructor to show only the sample file
	 * types SampleFactory accepts.
	 */
	private JFileChooser fileChooser = new SimpleFileChooser();
	private RawTestConfig testConfig = new RawTestConfig();
	private JTextField originalField = new JTextField(20); 
	private DefaultListModel listModel = new DefaultListModel();
	private JList sampleList = new JList(listModel);
	/**
	 * Holds one wrapper per SampleConfig, both the original and the test samples, so the spinners
	 * and the calculations reach a sample only through its wrapper.
	 */
	private Map<SampleConfig, DummyAttributable> dummyMap = 
		new HashMap<SampleConfig, DummyAttributable>();
	/**
	 * Hold AttributableView controls: these two for the original's wrapper, and the sample
	 * controls for whichever list entry is selected.
	 */
	private List originalControls = new ArrayList(4);
	private List samplesControls = new ArrayList(4);
	private JButton calcOffsetsButton = new JButton("Calculate Offsets");
	private JButton calcGainButton = new JButton("Calculate Gain");
	private JSpinner addtlOffsetSpinner;
	/**
	 * Milliseconds added to every wrapper's offset when it is copied into its SampleConfig; kept
	 * in step with addtlOffsetSpinner.
	 */
	private int addtlOffset = 0;
	private final JTextField fileField = new JTextField();

	private WaitMessageDialog waitDialog = 
		new WaitMessageDialog(
			JOptionPane.getFrameForComponent(TestConfigSetupPanel.this), 
			"Please Wait"
			);



	/**
	* private class for GUI updates from the outside
	*/
	private class LabelChanger implements Runnable {		

		String text;

		public LabelChanger(String text) {
			this.text = text;
		}
		
		public void run() {
			waitDialog.setText(text);
		}
	}

	/**
	* create new TestConfigSetupPanel 
	*/
	public TestConfigSetupPanel() {
		// file chooser settings
		fileChooser.resetChoosableFileFilters();
		fileChooser.setFileFilter(SampleFactory.getFileFilter());

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(new FlexibleGridLayout(9, 2, 10, 5, true));

		add(new JLabel("Original Sample"));

		JPanel originalPanel = new JPanel(new BorderLayout());
		originalPanel.add(originalField, BorderLayout.CENTER);
		originalPanel.add(
		   new TextFieldBrowseButton(this, fileChooser, originalField, false),
		   BorderLayout.EAST
		   );
		add(originalPanel);

		// Empty placeholder in the left grid column, so the next component lines up in the right
		// column beside the row above.
		add (new JComponent()
			{}
		);

		JPanel originalControlsPanel = new JPanel(new LineLayout(LineLayout.RIGHT_ALIGN));
		makeOriginalControls();
		for (int i=0; i<originalControls.size(); i++) {
			AttributableView c = (AttributableView)(originalControls.get(i));
			originalControlsPanel.add(new JLabel(c.getName()));
			originalControlsPanel.add(c.getComponent());
		}
		add(originalControlsPanel);
		
		JLabel samplesLabel= new JLabel("Test Samples");
		samplesLabel.setVerticalAlignment(JLabel.TOP);
		add(samplesLabel);
		
		sampleList.addListSelectionListener(
			new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// With no selection (for example after the list model is cleared), the
					// controls keep their last model.
					if (sampleList.getSelectedIndex() == -1) return;
					SampleConfig c = (SampleConfig)(sampleList.getSelectedValue());
					int n = samplesControls.size();
					for (int i=0; i<n; i++){
						((AttributableView)samplesControls.get(i)).setModel(
							dummyMap.get(c));
					}
				}
			}
			);

		final JPopupMenu listPopupMenu= new JPopupMenu();
		JMenuItem menuItem = new JMenuItem("Remove");
		menuItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The order matters: the wrapper is looked up through testConfig before that
					// entry is removed, and testConfig and listModel are both cut at the same
					// index so they stay parallel.
					if (sampleList.getSelectedIndex() != -1) {
						dummyMap.remove(testConfig.get(sampleList.getSelectedIndex()));
						testConfig.remove(sampleList.getSelectedIndex());
						listModel.remove(sampleList.getSelectedIndex());
					}
				}
			}
			);
		listPopupMenu.add(menuItem);
		menuItem = new JMenuItem("Remove All");
		menuItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					listModel.clear();
					testConfig.clear();
				}
			}
			);
		listPopupMenu.add(menuItem);
		sampleList.addMouseListener(
			new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					popup(e);
				}
				 // Popup checks run on both press and release because platforms differ on which
				 // mouse event is the popup trigger.
				 public void mouseReleased(MouseEvent e) {
					popup(e);
				}
				private void popup(MouseEvent e) {
					if (e.isPopupTrigger()){
						// Selects the entry under the cursor first, so Remove acts on the clicked
						// item and not on an earlier selection.
						sampleList.setSelectedIndex(
							sampleList.locationToIndex(new Point(e.getX(), e.getY()))
							);
						listPopupMenu.show(sampleList, e.getX(), e.getY());
					}
				}			
			}
		);
		add(new JScrollPane(sampleList));

		add (new JComponent()
			{}
		);
		
		JPanel filePanel = new JPanel(new BorderLayout());
		filePanel.add(fileField, BorderLayout.CENTER);
		JPanel fileButtonsPanel = new JPanel(new LineLayout(5, 5, LineLayout.CENTER, true));
		fileButtonsPanel.add(new TextFieldBrowseButton(this, fileChooser, fileField, true));
		JButton  button = new JButton("Add");
		button.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Several paths can be entered at once, separated by ";": "a.wav;b.wav" adds
					// two samples. On failure the text stays in the field for correction.
					if (fileField.getText().equals("")) return;
                    // check if more than single file has been
                    // entered
                    String[] files = (fileField.getText()).split(";");
					if (addFiles(files)) {
						fileField.setText("");
					}
				}
			}
			);
		fileButtonsPanel.add(button);
		filePanel.add(fileButtonsPanel, BorderLayout.EAST);
		add(filePanel);
	
		add (new JComponent()	{}	);

		makeSamplesControls();
		JPanel samplesControlsPanel = new JPanel(new LineLayout(LineLayout.RIGHT_ALIGN));
		for (int i=0, n=samplesControls.size(); i<n; i++) {
			AttributableView c = (AttributableView)(samplesControls.get(i));
			samplesControlsPanel.add(new JLabel(c.getName()));
			samplesControlsPanel.add(c.getComponent());
		}
		add(samplesControlsPanel);

		add (new JComponent()
			{}
		);

		JPanel calcPanel = new JPanel(new LineLayout(LineLayout.RIGHT_ALIGN));
		calcOffsetsButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					calcOffsets();
				}
			}
		);
		calcPanel.add(calcOffsetsButton);
		calcGainButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					calcGain();
				}
			}
		);
		calcPanel.add(calcGainButton);
		add(calcPanel);

		add(new JComponent()
			{}
		);

		JPanel offsetPanel = new JPanel(new LineLayout(LineLayout.RIGHT_ALIGN));
		offsetPanel.add(new JLabel("Additional offset: "));
		// Starts at 0 and runs from 0 to 10000 ms in steps of 1.
		addtlOffsetSpinner = new JSpinner(
			new SpinnerNumberModel(0, 0, 10000, 1)
			);
		addtlOffsetSpinner.addChangeListener(
			new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					addtlOffset = ((Integer)(addtlOffsetSpinner.getValue())).intValue();
					// Every wrapper pushes its values again, so each sample's offset becomes its
					// own offset plus the new value: a wrapper offset of 120 with 30 here gives
					// 150.
					for (Iterator it = dummyMap.values().iterator(); it.hasNext();) {
						DummyAttributable attr = (DummyAttributable)it.next();
						attr.update();
					}
				}
			}
			);
		offsetPanel.add(addtlOffsetSpinner);
		offsetPanel.add(new JLabel("ms"));
		add(offsetPanel);
		
		add(new JComponent() {
		});
		
		JCheckBox hashBox = new JCheckBox("Add verification hashes");
		hashBox.addChangeListener(
		   new ChangeListener() {
		   	public void stateChanged(ChangeEvent e) {
		   		hashBoxChanged(((JCheckBox)(e.getSource())).isSelected());
		   	}
		   }
		);
		add(hashBox);
	}
	
	private void hashBoxChanged(boolean selected) {
		testConfig.setVerification(selected);
	}

	private void makeSamplesControls() {
		samplesControls.add(new OffsetSpinner());
		samplesControls.add(new GainSpinner());
	}

	private void makeOriginalControls() {
		// The original gets its wrapper when the panel is built. updateView makes a new one only
		// when a model with a different original arrives.
		DummyAttributable dat = new DummyAttributable(testConfig.getOriginal());
		dummyMap.put(testConfig.getOriginal(), dat);
		System.out.println("bla"+dummyMap.get(testConfig.getOriginal()));
		originalControls.add(new OffsetSpinner(dat));
		originalControls.add(new GainSpinner(dat));
	}

	private void calcOffsets() {
		try {
			// Copies the field's text into the original before decoding. A parse error comes back
			// as IllegalArgumentException and stops the calculation.
			updateOriginal();
		}
		catch (IllegalArgumentException ex) { 
			JOptionPane.showMessageDialog(
				TestConfigSetupPanel.this,
				"Syntax error in orignal sample field.",
				"Error",
				JOptionPane.ERROR_MESSAGE
				);
			return;
		}

		if (testConfig.getOriginal().getFilename().equals("")) {
			JOptionPane.showMessageDialog(
				TestConfigSetupPanel.this,
				"Select an original sample first.",
				"Error",
				JOptionPane.ERROR_MESSAGE
				);
			return;
		}
		SwingWorker worker = new SwingWorker() {

			public Object construct() {
				try {
					SwingUtilities.invokeLater(new LabelChanger("Decoding original"));
					// Slot 0 holds the original and slot i+1 holds test sample i: three test
					// samples give an array of four.
					Sample[] samples = new Sample[testConfig.getSampleCount()+1];
					samples[0] = SampleFactory.createSample(testConfig.getOriginal());
					for (int i=0, n=testConfig.getSampleCount(); i<n; i++) {
						SwingUtilities.invokeLater(new LabelChanger("Decoding sample "+(i+1) ));
						samples[i+1] = SampleFactory.createSample(testConfig.get(i));
					}
					SwingUtilities.invokeLater(new LabelChanger("Calculating offsets"));
					OffsetCalculator.configureOffsets(samples);
					System.out.println(dummyMap.get(testConfig.getOriginal()));
					// The results go into the wrappers from dummyMap and not straight into the
					// SampleConfigs, so a sample's model offset is the calculated value plus
					// addtlOffset.
					SampleOffset.setOffset(
						dummyMap.get(testConfig.getOriginal()), 
						SampleOffset.getOffset(samples[0])
					);
					for (int i=0, n=testConfig.getSampleCount(); i<n; i++) {
						SampleOffset.setOffset(
						   dummyMap.get(testConfig.get(i)), 
						   SampleOffset.getOffset(samples[i+1])
						   );
					}
				}
				catch (IOException e) {
					// Errors are returned instead of thrown. The value of worker.get() below is
					// this exception, or null on success.
					return e;
				}
				catch (UnsupportedAudioFileException e) {
					return e;
				}
				return null;
			}
			
			public void finished() {
				waitDialog.setVisible(false);
			}
		};
		worker.start();
		// Shown after the worker starts. finished() hides it when construct ends.
		waitDialog.show(JOptionPane.getFrameForComponent(calcOffsetsButton));
		Exception e = (Exception)(worker.get());
		if (e != null) {
			JOptionPane.showMessageDialog(
				TestConfigSetupPanel.this,
				e.getMessage(),
				"Error",
				JOptionPane.ERROR_MESSAGE
				);
		}
		// Runs on success and on error alike, so the list and the original controls show whatever
		// values were written.
		updateView();
	}

	private void calcGain() {
		try {
			updateOriginal();
		}
		catch (IllegalArgumentException ex) { 
			JOptionPane.showMessageDialog(
				TestConfigSetupPanel.this,
				"Syntax error in orignal sample field.",
				"Error",
				JOptionPane.ERROR_MESSAGE
				);
			return;
		}

		if (testConfig.getOriginal().getFilename().equals("")) {
			JOptionPane.showMessageDialog(
				TestConfigSetupPanel.this,
				"Select an original sample first.",
				"Error",
				JOptionPane.ERROR_MESSAGE
				);
			return;
		}

		SwingWorker worker = new SwingWorker() {

			public Object construct() {
				try {
					SwingUtilities.invokeLater(new LabelChanger("Decoding original"));
					// The original is decoded on its own here, unlike in calcOffsets, so
					// samples[i] maps directly to test sample i.
					Sample original = SampleFactory.createSample(testConfig.getOriginal());
					Sample[] samples = new Sample[testConfig.getSampleCount()];
					for (int i=0, n=testConfig.getSampleCount(); i<n; i++) {
						SwingUtilities.invokeLater(new LabelChanger("Decoding sample "+(i+1) ));
						samples[i] = SampleFactory.createSample(testConfig.get(i));
					}
					SwingUtilities.invokeLater(new LabelChanger("Calculating gain"));
					OffsetCalculator.configureGains(original, samples);
					SampleGain.setGain(
						dummyMap.get(testConfig.getOriginal()), 
						SampleGain.getGain(original)
					);
					for (int i=0, n=testConfig.getSampleCount(); i<n; i++) {
						SampleGain.setGain(
							dummyMap.get(testConfig.get(i)), 
							SampleGain.getGain(samples[i])
							);
					}
				}
				catch (IOException e) {
					return e;
				}
				catch (UnsupportedAudioFileException e) {
					return e;
				}
				return null;
			}
			
			public void finished() {
				waitDialog.setVisible(false);
			}
		};
		worker.start();
		waitDialog.show(JOptionPane.getFrameForComponent(calcGainButton));
		Exception e = (Exception)(worker.get());
		if (e != null) {
			JOptionPane.showMessageDialog(
				TestConfigSetupPanel.this,
				e.getMessage(),
				"Error",
				JOptionPane.ERROR_MESSAGE
				);
		}
		updateView();
	}

	/**
	* add test sample files
	*/
	private boolean addFiles(String[] fileName) {
        // this method must quit without activating any
        // lines that might throw an exception.
        // only when it is secured that nothing went wrong
        // it is allowed to add new filenames to the testConfig
        // object

		StringBuffer invalidNameBuffer = new StringBuffer();
        // filenames are checked first, no element is added if one
        // file is invalid
        SampleConfig[] sampleConfigs = new SampleConfig[fileName.length];
        for (int i=0; i<fileName.length; i++) {
            try { 
                SampleConfig sc = SampleConfig.makeFromString(fileName[i]);
				// Each new sample starts with offset 0 before it gets a wrapper.
				SampleOffset.setOffset(sc, 0);
                sampleConfigs[i] = sc;
            }
            // file name not valid
            catch (Exception e) {
                invalidNameBuffer.append("   ");
                invalidNameBuffer.append(fileName[i]);
                invalidNameBuffer.append('\n');
            }
        }
        if (invalidNameBuffer.length() != 0) {
            JOptionPane.showMessageDialog(
                TestConfigSetupPanel.this,
                "The file(s)\n" + invalidNameBuffer + "is invalid.",
                "Error",
                JOptionPane.ERROR_MESSAGE
            );
            return false;
        }
        else {
            for (int i=0; i<sampleConfigs.length; i++) {
				dummyMap.put(sampleConfigs[i], new DummyAttributable(sampleConfigs[i]));
                testConfig.add(sampleConfigs[i]);
				listModel.addElement(sampleConfigs[i]);
            }
        }
		return true;
	}
	
	/**
	 * Filename and processing queue are copied into the existing original rather than replacing
	 * it, so its dummyMap entry and the offset and gain already stored on it stay in place. An
	 * IllegalArgumentException from parsing is left to the caller.
	 */
	private void updateOriginal() {
		// update original to current setting in fields
		SampleConfig orig = testConfig.getOriginal();
		SampleConfig c;
		c = SampleConfig.makeFromString(originalField.getText());
		orig.setFilename(c.getFilename());
		SampleProcessing.setProcessingQueue(orig, SampleProcessing.getProcessingQueue(c));
	}

	/**
	* checks the fields and applies the original sample setting
	*/
	public void updateConfig() throws IllegalStateException {
		
		if (originalField.getText().equals("")) {
			throw new IllegalStateException("You have to select a reference sample.");
		}
		if (testConfig.getSampleCount() == 0) {
			throw new IllegalStateException("You might want to select some test samples first.");
		}
		try {
			updateOriginal();
		}
		catch (IllegalArgumentException ex) {
			throw new IllegalStateException("Syntax error in original field.");
		}
	}

	private void updateView() {
		// update original display
		SampleConfig orig = testConfig.getOriginal();

		// A new original (a new model) gets a fresh wrapper; an existing one is kept, so the
		// original controls show the offset and gain the calculations wrote into it.
		if (!dummyMap.containsKey(orig)) {
			dummyMap.put(orig, new DummyAttributable(orig));
		}
		for (int i=0; i<originalControls.size(); i++) {
			((AttributableView)(originalControls.get(i))).setModel(dummyMap.get(orig));
		}
		// update sample display; samples that came with the model get their wrappers here
		listModel.clear();
		for (int i=0, n=testConfig.getSampleCount(); i<n; i++) {
			if (!dummyMap.containsKey(testConfig.get(i))) {
				dummyMap.put(testConfig.get(i), new DummyAttributable(testConfig.get(i)));
			}
			listModel.addElement(testConfig.get(i));
		}
	}

	/**
	* set model
	*/
	public void setModel(RawTestConfig testConfig) {
		this.testConfig = testConfig;
		updateView();
	}

	public RawTestConfig getModel(){
		return testConfig;
	}

	/**
	 * Keeps its own attributes for the spinners to edit and copies them all into the wrapped
	 * Attributable on each change. It then sets the wrapped offset to its own offset plus
	 * addtlOffset.
	 */
	private class DummyAttributable extends AbstractAttributable {
		private Attributable attr;

		public void setAttribute(Object key, Object value) {
			super.setAttribute(key,value);
			update();
		}
		
		public void update() {
			for (Iterator it = this.iterator(); it.hasNext();){
				Map.Entry e  = (Map.Entry)it.next();
				attr.setAttribute(e.getKey(), e.getValue());
			}
			SampleOffset.setOffset(
				attr, 
				SampleOffset.getOffset(this)+addtlOffset
			);
		}

		public DummyAttributable(Attributable a) {
			super();
			attr = a;
		}
	}

}
