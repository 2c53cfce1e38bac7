/*
 * A browse button that appends each chosen file, in order, to a given list model. Nothing filters
 * duplicates, so picking a file twice lists it twice.
 */
package guiutils;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;

public class ListBrowseButton extends AbstractBrowseButton
{
    private final DefaultListModel list;

    /**
     * Without text this constructor gives an icon-only button with compact margins.
     */
    public ListBrowseButton( Component parent, JFileChooser chooser,
                             DefaultListModel list, boolean multiple )
    {
	super( parent, chooser, multiple );
	this.list = list;
    }

    public ListBrowseButton( String text, Component parent, JFileChooser chooser,
                             DefaultListModel list, boolean multiple )
    {
	super( text, parent, chooser, multiple );
	this.list = list;
    }

    protected void addFiles( File[] files )
    {
	for (int i = 0; i < files.length; i++) {
	    list.addElement( files[i] );
	}
    }
}
