package guiutils;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * Browse button that puts the chosen file paths into a text field, several joined with ";".
 */
public class TextFieldBrowseButton extends AbstractBrowseButton
{
    private final JTextField field;

    public TextFieldBrowseButton( Component parent, JFileChooser chooser,
                                  JTextField field, boolean multiple )
    {
	super( parent, chooser, multiple );
	this.field = field;
    }

    protected void addFiles( File[] files )
    {
	StringBuffer text = new StringBuffer();
	for (int i = 0; i < files.length; i++) {
	    // The separator goes only between paths: two files give "a.wav;b.wav", and no files give
	    // empty text.
	    if (i > 0) text.append( ';' );
	    text.append( files[i].getPath() );
	}
	field.setText( text.toString() );
    }
}
