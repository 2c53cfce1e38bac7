/*
 * A button that opens a file chooser when clicked and hands the chosen files to a subclass. It
 * listens to its own clicks. When the dialog is approved, it passes either all selected files or
 * the single selected file to addFiles, always as an array.
 */
package guiutils;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;

import selvito.GraphicsRepository;

public abstract class AbstractBrowseButton extends JButton implements ActionListener
{
    protected JFileChooser fileChooser;
    protected final Component parent;
    protected boolean multiple;

    public AbstractBrowseButton( Component parent, JFileChooser chooser, boolean multiple )
    {
	this(null, parent, chooser, multiple);
	// Only buttons built through this text-less constructor get the tight margin and zero icon
	// gap.
	setMargin( new Insets(2, 2, 2, 2) );
	setIconTextGap( 0 );
    }

    public AbstractBrowseButton( String text, Component parent, JFileChooser chooser,
                                 boolean multiple )
    {
	super( text, GraphicsRepository.getToolbarIcon("general/Open16.gif") );
	fileChooser = chooser;
	this.parent = parent;
	this.multiple = multiple;
	addActionListener( this );
    }

    /**
     * Called only after the dialog is approved.
     */
    abstract protected void addFiles( java.io.File[] files );

    public void actionPerformed( ActionEvent e )
    {
	// The mode is set on every click because the chooser is passed in from outside and may serve
	// other buttons with a different mode.
	fileChooser.setMultiSelectionEnabled( multiple );
	int returnVal = fileChooser.showOpenDialog( parent );
	if (returnVal == JFileChooser.APPROVE_OPTION) {
	    if (multiple) {
		addFiles( fileChooser.getSelectedFiles() );
	    } else {
		File[] files = { fileChooser.getSelectedFile() };
		addFiles( files );
	    }
	}
    }
}
