package evnovel.settings;

import javax.swing.JComponent;

/*************************************************************************
 * Used by the SettingsDialog class for displaying the settings tree
 * on the left and to have the access to actual settings panels.
 *
 */
public interface Settings
{
	/**
	 * Retrieve the position of this settings item in the settings
	 * tree. For example: { "Category", "Subcategory", "My Item" }
	 * means there's a node in the tree called "Category", under which
	 * there is a node called "Subcategory", under which finally
	 * the node "My Item" will be displayed
	 */
	public String[] getPath();
	
	/**
	 * Create (if not created yet) and return the swing component
	 * to be displayed when this item is selected in the settings tree
	 */
	public JComponent getView();
	
	/**
	 * Apply the values entered in the GUI. This should store all
	 * settings to a persistent provider, for example to the preference
	 * tree
	 */
	public void apply();
	
	/**
	 * Discards pending changes and reloads the current values into
	 * the GUI
	 */
	public void reset();
}
