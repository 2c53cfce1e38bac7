/*
 * A file filter that accepts a file when any of its given filters does, and shows its own
 * description.
 */
package guiutils;

public class OrFileFilter extends javax.swing.filechooser.FileFilter
{
    private javax.swing.filechooser.FileFilter[] filters;
    private String description;

    public OrFileFilter( javax.swing.filechooser.FileFilter[] filters, String description )
    {
	this.filters = filters;
	this.description = description;
    }

    public String getDescription()
    {
	return description;
    }

    public boolean accept( java.io.File f )
    {
	// Stops at the first filter that accepts; an empty filter array accepts nothing.
	for (int i = 0; i < filters.length; i++) {
	    if (filters[i].accept( f )) return true;
	}
	return false;
    }
}
