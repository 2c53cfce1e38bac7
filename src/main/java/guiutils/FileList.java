/*
 * A panel showing a scrollable list of files. An Add files button appends the files picked in the
 * chooser to the list model, and a Remove All button empties it. getFiles copies the model's
 * current entries out as an array.
 */
package guiutils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

public class FileList extends JPanel
{
    private DefaultListModel listModel;
    private JList list;

    public FileList( final JFileChooser chooser )
    {
	super( new BorderLayout() );
	listModel = new DefaultListModel();
	list = new JList( listModel );
	add( new JScrollPane(list), BorderLayout.CENTER);

	JPanel buttons = new JPanel( new LineLayout(LineLayout.RIGHT_ALIGN, true) );
	// This button and the panel share listModel, so files it adds appear in the list at once;
	// multiple selection is turned on.
	buttons.add( new ListBrowseButton("Add files", this, chooser, listModel, true) );
	JButton removeAll = new JButton( "Remove All" );
	removeAll.addActionListener( new ActionListener() {
	    public void actionPerformed( ActionEvent e )
	    {
		listModel.clear();
	    }
	});
	buttons.add( removeAll );
	add( buttons, BorderLayout.SOUTH );
    }

    public ListModel getListModel()
    {
	return listModel;
    }

    public File[] getFiles()
    {
	File[] files = new File[ listModel.size() ];
	// copyInto needs an array at least as long as the model, which sizing it from listModel.size()
	// guarantees.
	listModel.copyInto( files );
	return files;
    }

    public void clear()
    {
	listModel.clear();
    }
}
