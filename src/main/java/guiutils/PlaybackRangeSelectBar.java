/*
 * A range select bar that also shows a playback position. It draws a red vertical line at the
 * marker's position and a time stamp centred in the bar. It listens to its PositionMarker and
 * repaints on every change. A position of -1 means no line is drawn, and the time stamp shows the
 * model's value instead.
 */
package guiutils;

import evnovel.TimeToString;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PlaybackRangeSelectBar extends RangeSelectBar
{
    private PositionMarker posMarker = null;
    private ChangeListener posMarkerListener =
    	new ChangeListener() {
    	    public void stateChanged( ChangeEvent e ) {
    		PlaybackRangeSelectBar.this.repaint();
    	    }
    	};

    public PlaybackRangeSelectBar( BoundedRangeModel model )
    {
	super( model );
    }

    public PlaybackRangeSelectBar( int min, int max )
    {
	super( min, max );
    }

    public PlaybackRangeSelectBar( int min, int max, PositionMarker posMarker )
    {
	this( min, max );
	setPosMarker( posMarker );
    }

    public PositionMarker getPosMarker()
    {
	return posMarker;
    }

    public void setPosMarker( PositionMarker posMarker )
    {
	// The listener is removed from the old marker so the bar stops repainting for changes to it.
	if (this.posMarker != null) {
	    this.posMarker.removeListener( posMarkerListener );
	}
	this.posMarker = posMarker;
	this.posMarker.addListener( posMarkerListener );
    }

    protected void paintComponent( Graphics g )
    {
	super.paintComponent( g );
	// When there is no marker or the bar is disabled, only the base bar is painted.
	if (posMarker == null || ! isEnabled()) return;
	
	// draw the marker
	if (this.posMarker.getPosition() != -1) {
            g.setColor( Color.RED );
            int x = rangeToDisplay( posMarker.getPosition() );
            g.drawLine( x, 0, x, getHeight() );
	}
            
	// draw the time stamp
	String timeString = TimeToString.durationToString
	    (posMarker.getPosition() != -1 ? 
	     posMarker.getPosition() :
	     this.getModel().getValue());
	g.setColor( Color.BLACK );
	Rectangle2D r = g.getFontMetrics().getStringBounds( timeString, g );
	// The text is centred with integer division: a bar 200 wide and a string 50 wide start the
	// text at x 75. The baseline sits 4 pixels below the middle.
	g.drawString( timeString, 
		      (int) (getWidth() - r.getWidth())/ 2,
		      getHeight() / 2 + 4 );
    }
}
