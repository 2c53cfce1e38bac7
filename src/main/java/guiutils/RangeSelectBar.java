package guiutils;

import evnovel.TimeToString;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

/**
 * Horizontal bar showing the span of a BoundedRangeModel and its selected range (value to
 * value+extent). Dragging the mouse selects a new range; the popup menu saves the current range
 * to the saved-ranges list and selects a saved one again.
 */
public class RangeSelectBar extends JComponent
{
    private BoundedRangeModel model;
    /**
     * List of Range, owned by the caller; the bar adds to it and reads from it.
     */
    private java.util.List savedRanges = new java.util.ArrayList();
    /**
     * Ends of the range being dragged, in model units. Only used while dragging is true.
     */
    private int dragStart;
    private int dragEnd;
    private boolean dragging = false;

    /**
     * Repaints on every change to the model, including changes made by other holders of it, such
     * as the saved-ranges menu or code outside the bar.
     */
    private ChangeListener modelListener =
	new ChangeListener() {
	    public void stateChanged( ChangeEvent e ) {
		RangeSelectBar.this.repaint();
	    }
	};

    public RangeSelectBar( BoundedRangeModel model )
    {
	setModel( model );
	setPreferredSize( new Dimension(300, 25) );
	// One handler is added as both listener kinds, because press, drag and release share the drag
	// state below.
	MouseInputAdapter mouseHandler = new MouseInputAdapter() {
		public void mousePressed( MouseEvent e ) {
		    if (! isEnabled()) return;
		    // Swing's popup trigger comes with the press on some platforms and with the release on
		    // others, so both handlers check it.
		    if (e.isPopupTrigger()) {
			showPopup( e );
		    } else if (SwingUtilities.isLeftMouseButton( e )) {
			dragStart = displayToRange( e.getX() );
			dragEnd = dragStart;
			dragging = true;
			repaint();
		    }
		}

		public void mouseDragged( MouseEvent e ) {
		    if (! dragging) return;
		    dragEnd = displayToRange( e.getX() );
		    repaint();
		}

		public void mouseReleased( MouseEvent e ) {
		    if (dragging) {
			dragging = false;
			dragEnd = displayToRange( e.getX() );
			// A click without a drag leaves the range as it was. The model is set once,
			// so its listeners (the playback thread) see one change.
			if (dragEnd != dragStart) {
			    select( Math.min(dragStart, dragEnd), Math.abs(dragEnd - dragStart) );
			}
			repaint();
		    } else if (isEnabled() && e.isPopupTrigger()) {
			showPopup( e );
		    }
		}
	    };
	addMouseListener( mouseHandler );
	addMouseMotionListener( mouseHandler );
    }

    /**
     * The whole span from min to max is selected.
     */
    public RangeSelectBar( int min, int max )
    {
	// The arguments are value, extent, min and max: with min 0 and max 1000, the value is 0 and
	// the extent is 1000.
	this( new DefaultBoundedRangeModel(min, max - min, min, max) );
    }

    public BoundedRangeModel getModel()
    {
	return model;
    }

    public void setModel( BoundedRangeModel model )
    {
	// On the first call, from the constructor, there is no old model. After that the old model is
	// detached so its changes no longer repaint this bar.
	if (this.model != null) {
	    this.model.removeChangeListener( modelListener );
	}
	this.model = model;
	this.model.addChangeListener( modelListener );
	repaint();
    }

    /**
     * The list is used as it is, not copied.
     */
    public void setSavedRanges( java.util.List ranges )
    {
	savedRanges = ranges;
    }

    /**
     * Maps a model value to an x pixel: the minimum to 0, the maximum to the width.
     */
    protected int rangeToDisplay( int value )
    {
	int span = model.getMaximum() - model.getMinimum();
	// A model with min equal to max would otherwise divide by zero.
	if (span == 0) return 0;
	// Multiplied as a long so that (value - min) * width cannot overflow an int. For example, min
	// 0, max 8000, width 300 and value 4000 give pixel 150.
	return (int) ((long) (value - model.getMinimum()) * getWidth() / span);
    }

    /**
     * Maps an x pixel to a model value, kept within the model's bounds.
     */
    private int displayToRange( int x )
    {
	// A drag can leave the component, so x can be negative or past the width. It is clamped first,
	// so the result stays between min and max.
	x = Math.max( 0, Math.min(x, getWidth()) );
	int span = model.getMaximum() - model.getMinimum();
	// Before layout the width is 0. Dividing by at least 1 then maps every x to the minimum. With
	// width 300, span 8000 and min 0, x 150 gives 4000.
	return model.getMinimum() + (int) ((long) x * span / Math.max(1, getWidth()));
    }

    private void select( int begin, int extent )
    {
	// Min and max are passed back unchanged, and adjusting is false, so listeners get a single
	// final change.
	model.setRangeProperties( begin, extent, model.getMinimum(), model.getMaximum(), false );
    }

    /**
     * Built anew each time, so it lists the saved ranges as they are now.
     */
    private void showPopup( MouseEvent e )
    {
	JPopupMenu popup = new JPopupMenu();
	JMenuItem saveItem = new JMenuItem( "Save Range" );
	saveItem.addActionListener( new ActionListener() {
		public void actionPerformed( ActionEvent ev ) {
		    // Saves the model's range when the item is chosen, not when the menu was built.
		    savedRanges.add( new Range(model.getValue(), model.getExtent()) );
		}
	    } );
	popup.add( saveItem );
	if (! savedRanges.isEmpty()) {
	    popup.addSeparator();
	}
	for (int i = 0; i < savedRanges.size(); i++) {
	    // Final, so each item's listener selects its own range.
	    final Range range = (Range) savedRanges.get( i );
	    JMenuItem item = new JMenuItem(
		TimeToString.durationToString( range.getBegin() ) + " - "
		+ TimeToString.durationToString( range.getBegin() + range.getExtent() ) );
	    item.addActionListener( new ActionListener() {
		    public void actionPerformed( ActionEvent ev ) {
			select( range.getBegin(), range.getExtent() );
		    }
		} );
	    popup.add( item );
	}
	popup.show( this, e.getX(), e.getY() );
    }

    /**
     * The whole span is painted light, the selected range (or the range being dragged) darker.
     * A disabled bar is painted grey.
     */
    protected void paintComponent( Graphics g )
    {
	int begin = model.getValue();
	int end = model.getValue() + model.getExtent();
	// The model is only set on release, so while dragging the drawn range comes from the drag
	// ends.
	if (dragging) {
	    begin = Math.min( dragStart, dragEnd );
	    end = Math.max( dragStart, dragEnd );
	}
	g.setColor( isEnabled() ? Color.WHITE : Color.LIGHT_GRAY );
	g.fillRect( 0, 0, getWidth(), getHeight() );
	g.setColor( isEnabled() ? new Color(150, 180, 230) : Color.GRAY );
	int x = rangeToDisplay( begin );
	// The width is the end pixel minus the begin pixel, so an empty range paints nothing.
	g.fillRect( x, 0, rangeToDisplay( end ) - x, getHeight() );
	g.setColor( Color.DARK_GRAY );
	// Width and height less 1 keep the border inside the component's bounds.
	g.drawRect( 0, 0, getWidth() - 1, getHeight() - 1 );
    }
}
