/*
 * Arranges components in horizontal lines and starts a new line at each marker component made by
 * lineBreak. update splits the container's children into one list per line at those markers and
 * records each line's width and height. layoutContainer then places the lines top to bottom
 * according to the vertical alignment. Within each line it places components left to right from a
 * starting x set by the horizontal alignment. The markers themselves are never placed. Layout and
 * size queries both call update first, so the lists and size arrays match the current children.
 */
package guiutils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

public class LineLayout implements java.awt.LayoutManager
{
    /**
     * update recognises line breaks by this class, so any instance of it ends a line.
     */
    private static final class LineBreak extends javax.swing.JComponent
    {
	public String toString()
	{
	    return "LINE_BREAK";
	}
    }

    public static Component lineBreak()
    {
	return new LineBreak();
    }

    public static final int LEFT_ALIGN =		0;
    public static final int RIGHT_ALIGN =	1;
    public static final int CENTER =		2;
    public static final int TOP_ALIGN =		3;
    public static final int BOTTOM_ALIGN =	4;

    /**
     * Holds one list per line; update rebuilds or refills it.
     */
    private java.util.List lines = new java.util.ArrayList( 2 );	// list of lists
    private int lineCount;						// number of lines
    private int[] lineHeights;
    private int[] lineWidths;
    private final int hAlign;
    private final int vAlign;
    private final int hGap;
    private final int vGap;
    private final boolean fillVertical;

    public LineLayout( int hGap, int vGap, int hAlign, int vAlign, boolean fillVertical )
    {
	this.hGap = hGap;
	this.vGap = vGap;
	this.hAlign = hAlign;
	this.vAlign = vAlign;
	this.fillVertical = fillVertical;
	// lineCount starts at zero, so the first update always rebuilds lines, and this starting entry
	// is cleared.
	lines.add( new java.util.ArrayList(2) );
    }

    public LineLayout( int hGap, int vGap, int hAlign, boolean fillVertical )
    {
	this( hGap, vGap, hAlign, TOP_ALIGN, fillVertical );
    }

    public LineLayout()
    {
	this( 5, 5, LEFT_ALIGN, TOP_ALIGN, false );
    }

    public LineLayout( int hGap, int vGap )
    {
	this( hGap, vGap, LEFT_ALIGN, TOP_ALIGN, false );
    }

    public LineLayout( int hAlign )
    {
	this( 5, 5, hAlign, TOP_ALIGN, false );
    }

    public LineLayout( int hAlign, boolean fillVertical )
    {
	this( 5, 5, hAlign, TOP_ALIGN, fillVertical );
    }

    public LineLayout( int hGap, int vGap, int hAlign )
    {
	this( hGap, vGap, hAlign, TOP_ALIGN, false );
    }

    public void addLayoutComponent( String name, Component comp )
    {
    }

    public void removeLayoutComponent( Component comp )
    {
    }

    public void layoutContainer( Container target )
    {
	update( target );
	Insets insets = target.getInsets();
	int y;
	if (vAlign == TOP_ALIGN) {
	    y = insets.top;
	} else {
	    // Adds up the line heights with a gap between each pair: heights 20 and 30 with vGap 5
	    // give 20+5+30 = 55 once the extra gap is removed.
	    int mH = 0;
	    for (int i = 0; i < lineHeights.length; i++) {
		mH += (vGap + lineHeights[i]);
	    } 
	    mH -= vGap;
	    if (vAlign == BOTTOM_ALIGN) {
		y = target.getHeight() - insets.bottom - mH;
	    } else {		// centered
		// Any vAlign other than TOP_ALIGN or BOTTOM_ALIGN centres the block of lines within the
		// insets.
		y = (target.getHeight() - insets.top - insets.bottom - mH) / 2;
		y += insets.top;
	    }
	}

	int x;

	for (int i = 0; i < lineCount; i++) {
	    if (hAlign == LEFT_ALIGN) {
		x = insets.left;
	    } else if (hAlign == RIGHT_ALIGN) {
		x = target.getWidth() - insets.right - lineWidths[i];
	    } else {	// centered
		// Any hAlign other than LEFT_ALIGN or RIGHT_ALIGN centres the line across the full width.
		x = (target.getSize().width - lineWidths[i]) / 2;
	    }
	    java.util.List components = (java.util.List)lines.get( i );
	    for (int j = 0; j < components.size(); j++) {
		Component component = (Component) components.get( j );
		Dimension size = component.getPreferredSize();
		// With fillVertical each component takes its line's full height; otherwise it keeps its
		// preferred height and sits at the top of the line.
		component.setBounds( x, y, size.width, (fillVertical) ? lineHeights[i] : size.height );
		    x += size.width + hGap;
	    }
	    y += (lineHeights[i] + vGap);
	} 
    }
       
    public Dimension minimumLayoutSize( Container target )
    {
	return preferredLayoutSize( target );
    }
       
    public Dimension preferredLayoutSize( Container target )
    {
	update( target );
	Insets insets = target.getInsets();
	int h = 0;
	for (int i = 0; i < lineCount; i++) {
	    h += lineHeights[i];
	}
	int w = 0;
	for (int i = 0; i < lineCount; i++) {
	    w = (w > lineWidths[i]) ? w : lineWidths[i];
	}
	// The height adds one vGap between each pair of lines; the width is that of the widest line.
	return new Dimension( w + insets.left + insets.right, 
			      h + insets.top + insets.bottom + vGap * (lines.size() - 1) );
    }

    private void update( Container target )
    {
	int n = target.getComponentCount();
	// There is one more line than there are break markers: two markers give three lines.
	int newLineCount = 1;
	for (int i = 0; i < n; i++) {
	    if (target.getComponent( i ) instanceof LineBreak) {
		newLineCount += 1;
	    }
	}
	// If the line count is unchanged, the existing per-line lists are cleared and refilled.
	// Otherwise the lists and both size arrays are rebuilt at the new length.
	if (newLineCount != lineCount) {
	    lines.clear();
	    java.util.List line = new java.util.ArrayList();
	    for (int i = 0; i < n; i++) {
		Component component = target.getComponent( i );
		if (component instanceof LineBreak) {
		    lines.add( line );
		    line = new java.util.ArrayList();
		} else {
		    line.add( component );
		}
	    }
	    lines.add( line );
	    lineCount = lines.size();
	    lineHeights = new int[ lineCount ];
	    lineWidths = new int[ lineCount ];
	} else {	// line count not changed
	    int currentLineIndex = 0;
	    java.util.List line = (java.util.List)lines.get( 0 );
	    line.clear();
	    for (int i = 0; i < n; i++) {
		Component component = target.getComponent( i );
		if (component instanceof LineBreak) {
		    currentLineIndex += 1;
		    line = (java.util.List)lines.get( currentLineIndex );
		    line.clear();
		} else {
		    line.add( component );
		}
	    }
	}

	for (int i = 0; i < lineCount; i++) {
	    java.util.List components = (java.util.List)lines.get( i );
	    int w = 0;
	    int h = 0;
	    for (int j = 0; j < components.size(); j++) {
		Dimension prefSize = ((Component)components.get( j )).getPreferredSize();
		w += prefSize.width + hGap;
		h = ((h > prefSize.height) ? h : prefSize.height);
	    }
	    // The width sums the preferred widths with hGap added after each component, so one gap is
	    // taken back: widths 40 and 60 with hGap 5 give 105.
	    w -= hGap;
	    lineWidths[i] = w;
	    lineHeights[i] = h;
	}

    }

}
