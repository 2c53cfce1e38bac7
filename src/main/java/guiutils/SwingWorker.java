package guiutils;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own, then finished() on the event thread. get() waits for
 * construct() to end and returns its value.
 */
public abstract class SwingWorker
{
    private Object value;
    /**
     * Set only under the lock, together with value, so get() never returns before the value is
     * stored.
     */
    private boolean done = false;

    public abstract Object construct();

    /**
     * Called on the event thread after construct() has ended. Does nothing by default.
     */
    public void finished()
    {
    }

    public void start()
    {
	new Thread( new Runnable() {
		public void run() {
		    Object result = null;
		    // finished() runs even if construct() throws, so a waiting dialog still closes.
		    try {
			result = construct();
		    } finally {
			// If construct() throws, null is stored, so get() returns null rather than waiting
			// forever.
			setValue( result );
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
				    finished();
				}
			    } );
		    }
		}
	    } ).start();
    }

    private synchronized void setValue( Object value )
    {
	this.value = value;
	done = true;
	notifyAll();
    }

    public synchronized Object get()
    {
	boolean interrupted = false;
	// Waits in a loop, because wait() may return before done is set.
	while (! done) {
	    try {
		wait();
	    } catch (InterruptedException e) {
		// An interrupt does not end the wait. It is remembered and set again on the thread before
		// returning.
		interrupted = true;
	    }
	}
	if (interrupted) {
	    Thread.currentThread().interrupt();
	}
	return value;
    }
}
