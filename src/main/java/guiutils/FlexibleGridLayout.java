/*
 * Lays out components in a grid with a fixed number of columns, filling each row left to right.
 * Each column is as wide as its widest visible component and each row as tall as its tallest.
 * calcSizes recomputes these sizes at the start of both layout and size queries. Components are
 * either stretched to fill their cell or centred in it at their preferred size. Added and removed
 * components are not tracked, because the container's own child order is read each time.
 */
package guiutils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class FlexibleGridLayout implements LayoutManager
{
    private int rows, cols;
    private int hgap = 0;
    private int vgap = 0;
    private int[] rowHeights;
    private int[] colWidths;
    private boolean fill = false;

    public void addLayoutComponent( String name, Component comp )
    {
    }

    public void removeLayoutComponent( Component comp )
    {
    }

    public void layoutContainer( Container target )
    {
	calcSizes( target );
	int ncomps = target.getComponentCount();
	Insets insets = target.getInsets();
	int x = insets.left;
	int y = insets.top;
	for (int i = 0; i < ncomps; i++) {
	    // Cells are filled row by row: with 2 columns, component 4 goes to row 2, column 0.
	    int row = i / cols;
	    int col = i % cols;
	    Component comp = target.getComponent( i );
	    Dimension prefSize = comp.getPreferredSize();
	    if (fill) {
		comp.setBounds( x, y, colWidths[col], rowHeights[row] );
	    } else {
		// This centres the component in its cell: a column 100 wide and a component 60 wide give
		// an x offset of 50 - 30 = 20.
		comp.setBounds( x + colWidths[col] / 2 - prefSize.width / 2, 
                                y + rowHeights[row] / 2 - prefSize.height / 2, 
                                prefSize.width, prefSize.height );
	    }
            
	    if (col == cols - 1) {
		x = insets.left;
		y += (rowHeights[row] + vgap);
	    } else {
		x += (colWidths[col] + hgap);
	    }
	}
    }

    /**
     * Returns the preferred size, so the grid never reports that it can fit in less room.
     */
    public Dimension minimumLayoutSize( Container target )
    {
	return preferredLayoutSize( target );
    }

    public Dimension preferredLayoutSize( Container target )
    {
	calcSizes( target );
	Insets insets = target.getInsets();
	// Gaps go only between rows and between columns, so there is one fewer gap than there are rows
	// or columns.
	int totalHeight = insets.top + insets.bottom + vgap * (rows - 1);
	for (int i = 0; i < rows; i++) {
	    totalHeight += rowHeights[i];
	}
	int totalWidth = insets.left + insets.right + hgap * (cols - 1);
	for (int i = 0; i < cols; i++) {
	    totalWidth += colWidths[i];
	}
	return new Dimension( totalWidth, totalHeight );
    }
    
    private void calcSizes( Container target )
    {
	for (int i = 0; i < rows; i++) {
	    rowHeights[i] = 0;
	}
	for (int i = 0; i < cols; i++) {
	    colWidths[i] = 0;
	}
	int n = target.getComponentCount();
	// The row count comes from the component count, so cols must not be zero. For example, 7
	// components in 3 columns give 3 rows and 6 give 2; none give 1.
	rows = (n - 1) / cols + 1;
	if (rowHeights.length < rows) {
	    rowHeights = new int[ rows ];
	}
	for (int i = 0; i < n; i++) {
            int row = i / cols;
            int col = i % cols;
	    Component comp = target.getComponent( i );
	    // Invisible components add nothing to the row and column sizes, but they still take up
	    // their slot in layoutContainer.
	    if (comp.isVisible()) {
		Dimension prefSize = comp.getPreferredSize();
		if (prefSize.height > rowHeights[row]) {
		    rowHeights[row] = prefSize.height;
		}
		if (prefSize.width > colWidths[col]) {
		    colWidths[col] = prefSize.width;
		}
	    }
	}
    }

    public FlexibleGridLayout( int rows, int cols )
    {
	this( rows, cols, 0, 0 );
    }

    public FlexibleGridLayout( int rows, int cols, int hgap, int vgap )
    {
	this( rows, cols, hgap, vgap, false );
    }

    public FlexibleGridLayout( int rows, int cols, int hgap, int vgap, boolean fill )
    {
	this.cols = cols;
	this.hgap = hgap;
	this.vgap = vgap;
	rowHeights = new int[ rows ];
	colWidths = new int[ cols ];
	this.fill = fill;
    }
}
