package evnovel.settings;

import guiutils.LineLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/*************************************************************************
 * A dialog that displays available settings on the left, and some swing
 * controls for the actual settings on the right.
 *
 */
public class SettingsDialog extends JDialog implements TreeSelectionListener
{
	private List settingsList;
	private JTree tree;
	private JPanel centerPanel = new JPanel(new BorderLayout());
	
	private boolean ok = false;
	
	/**
	 * Construct a new settings dialog.
	 * @param owner The parent frame that this dialog will be attached to
	 * @param settingsList The list of Settings objects which will be
	 *				displayed on this dialog
	 */
	public SettingsDialog(final Frame owner, List settingsList)
	{
		// Modal, so show() blocks until the dialog is hidden.
		super(owner, "Settings", true);
		
		//setup the contents of window
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		contentPane.add(centerPanel, BorderLayout.CENTER);
		// A copy, so later changes to the caller's list do not alter which settings are applied or
		// reset.
		this.settingsList = new ArrayList(settingsList);
		
		//build the settings tree from the paths of the Settings objects
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(
			new SettingsWrapper(null, "Settings"));
		// Path segments are matched by display name, so settings sharing a prefix share tree
		// nodes. Every path must have at least one element, because the leaf is path[i-1].
		for (Iterator it = settingsList.iterator(); it.hasNext(); )
		{
			Settings setting = (Settings) it.next();
			String[] path = setting.getPath();
			DefaultMutableTreeNode node = root;
			//go as far as you can before new nodes must be created
			int i = 0;
			DefaultMutableTreeNode child;
			while ( i < path.length
				&& (child = getNodeChild(node, path[i])) != null )
			{
				node = child;
				i++;
			}
			//now start creating the path
			while (i < path.length)
			{
				DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(
					new SettingsWrapper(null, path[i++]) );
				node.add(newNode);
				node = newNode;
			}
			//the last node is a leaf, assign the Settings GUI object
			node.setUserObject(new SettingsWrapper(setting, path[i-1]));
		}
		
		//setup the JTree and hook up all events
		tree = new JTree(root);
		tree.getSelectionModel().setSelectionMode(
			TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Single selection, so valueChanged only has to handle one node.
		tree.getSelectionModel().addTreeSelectionListener(this);
		tree.setPreferredSize(new Dimension(150, 200));
		contentPane.add(new JScrollPane(tree), BorderLayout.WEST);
		
		JPanel buttonPanel = new JPanel(new LineLayout(LineLayout.RIGHT_ALIGN));
		JButton applyAllButton = new JButton("Apply all");
		JButton cancelButton = new JButton("Cancel");
		JButton okButton = new JButton("OK");
		applyAllButton.addActionListener(new ActionListener()
			{
				// Applies without closing. OK applies again on close.
				public void actionPerformed(ActionEvent ev) { applySettings(); }
			} );
		okButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					//tell the show method to apply all settings after this hide
					ok = true;
					// Hiding returns from the blocking super.show() in show(), which then applies.
					SettingsDialog.this.hide();
				}
			} );
		cancelButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					// ok stays false, so nothing is applied. Pending edits are discarded by the
					// reset on the next show.
					SettingsDialog.this.hide();
				}
			} );
		buttonPanel.add(applyAllButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);
		
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Goes through all the children of a node and searches for a
	 * child whose user object has the name passed in the
	 * <i>name</i> parameter. If no node is found, null is returned
	 */
	private DefaultMutableTreeNode getNodeChild(
		DefaultMutableTreeNode parent, Object name)
	{
		for (Enumeration e = parent.children(); e.hasMoreElements(); )
		{
			DefaultMutableTreeNode child =
				(DefaultMutableTreeNode) e.nextElement();
			// Compares the node's display name, the SettingsWrapper name, to the path segment.
			if (child.getUserObject().toString().equals(name))
				return child;
		}
		return null;
	}
	
	/**
	 * Called when the selected node in the tree is changed, handles
	 * swapping the Settings view
	 */
	public void valueChanged(TreeSelectionEvent ev)
	{
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)
			tree.getLastSelectedPathComponent();
		// No node is selected when the selection is cleared.
		Settings settings = (selectedNode == null) ? null : ((SettingsWrapper)
			selectedNode.getUserObject()).settings;
		centerPanel.removeAll();
		// Category nodes, and no selection, carry no Settings and show an empty panel.
		if (settings != null)
			centerPanel.add(settings.getView(), BorderLayout.CENTER);
		centerPanel.validate();
		validate();
		centerPanel.repaint();
	}
	
	private void resetSettings()
	{
		for (int i = 0; i < settingsList.size(); i++)
			((Settings)settingsList.get(i)).reset();
	}
	
	private void applySettings()
	{
		for (int i = 0; i < settingsList.size(); i++)
			((Settings)settingsList.get(i)).apply();
	}
	
	/**
	 * Centres on the owner and reloads every Settings so the GUI shows current values. It then
	 * blocks until the dialog closes and applies only after OK.
	 */
	public void show()
	{
		Window owner = getOwner();
		setSize(500, 300);
		setLocation(owner.getX() +
			(owner.getWidth() - getWidth()) / 2,
			owner.getY() +
			(owner.getHeight() - getHeight()) / 2);
		resetSettings();
		// Clears the flag so an OK from a previous showing is not carried over.
		ok = false;
		super.show();
		if (ok) applySettings();
	}
	
	private static class SettingsWrapper
	{
		public String name;
		public Settings settings;
		
		public SettingsWrapper(Settings settings, String name)
			{ this.settings = settings; this.name = name; }
			
		public String toString() { return name; }
	}
}
