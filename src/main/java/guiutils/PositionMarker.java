/*
 * Holds one position and tells the change listeners synchronously on each setPosition, even when
 * the value does not change.
 */
package guiutils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A position in ms, -1 for none. Every change is told to the listeners.
 */
public class PositionMarker
{
    private int position = -1;
    private List listeners = new ArrayList();

    public int getPosition()
    {
	return position;
    }

    public void setPosition( int position )
    {
	this.position = position;
	ChangeEvent e = new ChangeEvent( this );
	Object[] l;
	// The list is copied under the lock and the listeners run outside it, so a listener may add or
	// remove listeners during notification without disturbing this loop.
	synchronized (listeners) {
	    l = listeners.toArray();
	}
	for (int i = 0; i < l.length; i++) {
	    ((ChangeListener) l[i]).stateChanged( e );
	}
    }

    public void addListener( ChangeListener listener )
    {
	synchronized (listeners) {
	    listeners.add( listener );
	}
    }

    public void removeListener( ChangeListener listener )
    {
	synchronized (listeners) {
	    listeners.remove( listener );
	}
    }
}
