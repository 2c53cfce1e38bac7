/*
 * Drives a RangeSelectBar with synthetic mouse events. One test drags to select a range. The other
 * uses the right-click popup to save the current range into the list given to setSavedRanges and
 * then restore it. Each test runs on the event thread through invokeAndWait.
 */
package guiutils;

import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.*;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Test;

public class RangeSelectBarTest
{
    /**
     * Dispatches a mouse event at (x, 10) with click count 1; a popup-trigger event uses button 3,
     * any other button 1.
     */
    private static void mouse( JComponent c, int id, int x, int mods, boolean popup )
    {
	c.dispatchEvent( new MouseEvent(c, id, 0, mods, x, 10, 1, popup,
					popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1) );
    }

    /**
     * Clears any open menu path first, so index 0 of the selected path is the popup this right
     * press opens.
     */
    private static JPopupMenu popup( RangeSelectBar bar )
    {
	MenuSelectionManager.defaultManager().clearSelectedPath();
	mouse( bar, MouseEvent.MOUSE_PRESSED, 10, InputEvent.BUTTON3_DOWN_MASK, true );
	return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
    }

    @Test(timeout = 10000)
    public void dragSelectsRangeWithOneChange() throws Exception
    {
	SwingUtilities.invokeAndWait( new Runnable() {
		public void run() {
		    RangeSelectBar bar = new RangeSelectBar( 0, 1000 );
		    bar.setSize( 100, 20 );
		    // A one-element array lets the anonymous listener count change events.
		    final int[] changes = { 0 };
		    bar.getModel().addChangeListener( new ChangeListener() {
			    public void stateChanged( ChangeEvent e ) {
				changes[0]++;
			    }
			} );
		    int b1 = InputEvent.BUTTON1_DOWN_MASK;
		    // Worked example: 100 pixels over 0..1000 is 10 units per pixel, so pressing at 70 and
		    // dragging back to 20 selects 200..700, which is value 200 and extent 500. The two
		    // drags and the release must fire only one change in total.
		    mouse( bar, MouseEvent.MOUSE_PRESSED, 70, b1, false );
		    mouse( bar, MouseEvent.MOUSE_DRAGGED, 50, b1, false );
		    mouse( bar, MouseEvent.MOUSE_DRAGGED, 20, b1, false );
		    mouse( bar, MouseEvent.MOUSE_RELEASED, 20, 0, false );
		    assertEquals( 200, bar.getModel().getValue() );
		    assertEquals( 500, bar.getModel().getExtent() );
		    assertEquals( 1, changes[0] );
		}
	    } );
    }

    @Test(timeout = 10000)
    public void popupSavesAndRestoresRange() throws Exception
    {
	SwingUtilities.invokeAndWait( new Runnable() {
		public void run() {
		    JFrame frame = new JFrame();
		    RangeSelectBar bar = new RangeSelectBar( 0, 10000 );
		    // The bar is put in a shown frame because a popup is placed from its invoker's screen
		    // location.
		    frame.getContentPane().add( bar );
		    frame.pack();
		    frame.setVisible( true );
		    try {
			List saved = new ArrayList();
			bar.setSavedRanges( saved );
			BoundedRangeModel m = bar.getModel();
			// Selects 1000..3500 of 0..10000.
			m.setRangeProperties( 1000, 2500, 0, 10000, false );
			((JMenuItem) popup( bar ).getComponent( 0 )).doClick();
			// Menu item 0 appends the current range to the saved list.
			assertEquals( 1, saved.size() );
			assertEquals( 1000, ((Range) saved.get( 0 )).getBegin() );
			assertEquals( 2500, ((Range) saved.get( 0 )).getExtent() );

			// The full range is restored first, so the later restore is visible in the model.
			m.setRangeProperties( 0, 10000, 0, 10000, false );
			JMenuItem item = (JMenuItem) popup( bar ).getComponent( 2 );
			// Begin 1000 and end 3500 appear as 0:01.0 and 0:03.5, so each unit is shown as one
			// millisecond.
			assertEquals( "0:01.0 - 0:03.5", item.getText() );
			item.doClick();
			assertEquals( 1000, m.getValue() );
			assertEquals( 2500, m.getExtent() );
		    } finally {
			// Runs even when an assertion fails, so no popup or window stays open.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			frame.dispose();
		    }
		}
	    } );
    }
}
