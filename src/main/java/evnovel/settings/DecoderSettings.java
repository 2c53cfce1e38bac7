/*
 * Edits the set of command-line decoders and keeps it in the file clicodecs.cfg in the working
 * directory. The constructor reads that file and registers each valid line with SampleFactory.
 * Edits made in the panel are only queued in a list of Change records. apply() replays those
 * changes against SampleFactory in order and then rewrites the file from the list rows. reset()
 * drops pending changes and rebuilds the list from the CLIDecoder instances SampleFactory
 * currently holds.
 */
package evnovel.settings;

import evnovel.audio.CLIDecoder;
import evnovel.audio.SampleFactory;
import evnovel.audio.SampleProcessor;

import guiutils.LineLayout;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/*************************************************************************
 * This class provides a user interface for adding and removing CLIDecoders.
 * Which CLIDecoders are created is stored in a text file in the main
 * directory. More internal decoders are added by calling the
 * <i>SampleFactory.registerDecoder</i> function from another part of the
 * program.
 *
 */
public class DecoderSettings implements Settings
{
	/**
	 * Single-level position in the settings tree, so this shows as a top-level "Decoders" node.
	 */
	private static final String[] path = { "Decoders" };
	
	private JPanel panel;
	private DefaultListModel listModel = new DefaultListModel();
	private JList list;
	private JTextField extensionField;
	private JTextField cmdLineField;
	/**
	 * Pending Change records in the order the user made them; apply() replays and clears them, and
	 * reset() discards them.
	 */
	private List changes = new LinkedList();
	
	/**
	 * A missing or unreadable file is caught by the outer handler and printed, leaving no
	 * command-line decoders registered from it.
	 */
	public DecoderSettings()
	{
		//we load the decoders from the provided text file, with lines like:
		//.mp3, lame --decode %i %o
		
		File configFile = new File("clicodecs.cfg");
		BufferedReader in = null;
		try
		{
			in = new BufferedReader(new InputStreamReader(
				new FileInputStream(configFile) ) );
				
			String line = null;
			while ( (line = in.readLine()) != null)
			{
				//we have to assume the .mp3 ext doesn't contain comma ;)
				String[] pieces = line.split(",");
				// Splitting on every comma means a command containing a comma yields three or more
				// pieces and the line is skipped; for example "a, b, c" is rejected.
				if (pieces.length != 2)
				{
					System.out.println("Invalid line in clicodecs.cfg: " + line);
					continue;
				}
					
				try
				{
					// A line CLIDecoder rejects with IllegalArgumentException is reported and
					// skipped, so the remaining lines still load.
					SampleFactory.registerDecoder( new CLIDecoder(
						pieces[0].trim(), pieces[1].trim() ) );
				}
				catch (IllegalArgumentException e)
				{
					System.out.println("Invalid line in clicodecs.cfg: " + line);
				}
			}
		}
		catch (Exception e) { e.printStackTrace(); }
		finally
		{
			// Null when the FileInputStream could not be opened, in which case there is nothing to
			// close.
			if (in != null)
				try { in.close(); } catch (Exception e) {}
		}
	}
	
	public String[] getPath() { return path; }
	
	private void initPanel()
	{
		// Built lazily on the first getView() so the dialog only creates Swing components for
		// pages it shows.
		if (panel != null) return;
		
		panel = new JPanel(new BorderLayout());
		list = new JList(listModel);
		panel.add(new JScrollPane(list), BorderLayout.CENTER);
		
		JPanel southPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		// The same constraints object is reused for every cell, so weightx and fill are set back
		// for each label and widened again for each field; gridx stays relative, so each label and
		// its field share a row.
		gbc.gridy = 0;
		southPanel.add(new JLabel("Extension:  "), gbc);
		extensionField = new JTextField();
		gbc.weightx = 1; gbc.fill = GridBagConstraints.HORIZONTAL;
		southPanel.add(extensionField, gbc);
		
		gbc.gridy = 1;
		gbc.weightx = 0; gbc.fill = GridBagConstraints.NONE;
		southPanel.add(new JLabel("Command:  "), gbc);
		cmdLineField = new JTextField();
		gbc.weightx = 1; gbc.fill = GridBagConstraints.HORIZONTAL;
		southPanel.add(cmdLineField, gbc);
		cmdLineField.setToolTipText("Use the placeholders %i for input file, "
			+ "%o for output file");
		
		
		JPanel buttonPanel = new JPanel(new LineLayout(LineLayout.RIGHT_ALIGN));
		JButton addButton = new JButton("Add");
		addButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					try
					{
						CLIDecoder decoder = new CLIDecoder(
							extensionField.getText(), cmdLineField.getText() );
						// The decoder is only listed and queued here; SampleFactory sees it in
						// apply(), and a Cancel followed by reset() discards it.
						listModel.addElement( new CLIDecoderWrapper(decoder) );
						changes.add(new Change(Change.ADD, decoder));
						
						extensionField.setText("");
						cmdLineField.setText("");
					}
					catch (IllegalArgumentException e)
					{
						JOptionPane.showMessageDialog(JOptionPane.
							getFrameForComponent(panel),
							"Invalid command line.\n" +
								"You must use %i and %o to specify the input and\n" +
								"output file arguments respectively",
							"Error", JOptionPane.WARNING_MESSAGE);
					}
				}
			} );
		buttonPanel.add(addButton);
		JButton removeButton = new JButton("Remove");
		removeButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					int index = list.getSelectedIndex();
					// getSelectedIndex gives -1 when no row is selected, so the button then does
					// nothing.
					if (index == -1) return;
					CLIDecoderWrapper dec = (CLIDecoderWrapper)
						listModel.remove(index);
					changes.add(new Change(Change.REMOVE, dec.decoder));
				}
			});
		buttonPanel.add(removeButton);
		gbc.gridy = 2;
		gbc.weightx = 0; gbc.gridwidth = 2;
		southPanel.add(buttonPanel, gbc);
		
		panel.add(southPanel, BorderLayout.SOUTH);
	}
	
	public JComponent getView()
	{
		initPanel();
		return panel;
	}
	
	public void apply()
	{
		// Replayed in the order the edits were made, so adding and then removing the same decoder
		// leaves it unregistered.
		for (Iterator it = changes.iterator(); it.hasNext(); )
		{
			Change chg = (Change) it.next();
			switch (chg.type)
			{
				case Change.ADD:
					SampleFactory.registerDecoder(chg.decoder);
					break;
				case Change.REMOVE:
					SampleFactory.unregisterDecoder(chg.decoder);
					break;
			}
		}
		changes.clear();
		
		//save the new settings to file
		File configFile = new File("clicodecs.cfg");
		BufferedWriter out = null;
		try
		{
			configFile.delete();
			out = new BufferedWriter( new OutputStreamWriter(
				new FileOutputStream(configFile) ) );
			// The file is rebuilt from the list rows rather than from SampleFactory, so only the
			// command-line decoders listed here are saved.
			int count = listModel.getSize();
			for (int i = 0; i < count; i++)
			{
				CLIDecoderWrapper dec = (CLIDecoderWrapper) listModel.get(i);
				// Each row is written as its label without the first character, one per line.
				out.write( dec.label.substring(1) + '\n' );
			}
		}
		catch (IOException e) { e.printStackTrace(); }
		finally
		{
			if (out != null)
			{
				try { out.close(); } catch (Exception e) {}
			}
		}
	}
	
	/**
	 * Internal decoders are filtered out by the instanceof test, so only CLIDecoder instances
	 * appear and can be removed.
	 */
	public void reset()
	{
		changes.clear();
		listModel.clear();
		SampleProcessor[] decoders = SampleFactory.getDecoders();
		for (int i = 0; i < decoders.length; i++)
		{
			if (decoders[i] instanceof CLIDecoder)
			{
				listModel.addElement( new CLIDecoderWrapper(
					(CLIDecoder)decoders[i]) );
			}
		}
	}
	
	/**
	 * Pairs a decoder with a fixed display text, so the JList shows the text while removal still
	 * reaches the decoder itself.
	 */
	private static class CLIDecoderWrapper
	{
		private CLIDecoder decoder;
		private String label;
		
		public CLIDecoderWrapper(CLIDecoder decoder)
		{
			this.decoder = decoder;
			// Only the first accepted extension is shown, joined to the command by ", ".
			label = decoder.getAcceptedExtensions()[0] + ", " +
				decoder.getCommandLine();
		}
		
		public String toString() { return label; }
	}
	
	/**
	 * One queued edit; type is ADD or REMOVE and selects the SampleFactory call in apply().
	 */
	private static class Change
	{
		public static final int ADD = 0, REMOVE = 1;
		
		public int type;
		public CLIDecoder decoder;
		
		public Change(int type, CLIDecoder decoder)
		{
			this.decoder = decoder;
			this.type = type;
		}
	}
}
