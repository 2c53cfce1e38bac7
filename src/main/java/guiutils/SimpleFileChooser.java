package guiutils;

import javax.swing.JFileChooser;

/**
 * File chooser that starts in the working directory.
 */
public class SimpleFileChooser extends JFileChooser
{
    public SimpleFileChooser()
    {
	// "user.dir" is the directory the JVM was started in.
	super( System.getProperty("user.dir") );
    }
}
