/*
 * Checks that guiutils.SwingWorker runs construct off the event thread and that get blocks until
 * it returns. It also checks that finished runs afterwards on the event thread, where get gives
 * the same value.
 */
package guiutils;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class SwingWorkerTest
{
    @Test(timeout = 10000)
    public void getReturnsValueAndFinishedRunsAfterOnEventThread() throws Exception
    {
	final CountDownLatch finished = new CountDownLatch( 1 );
	final Object[] seen = new Object[2];
	SwingWorker worker = new SwingWorker() {
		public Object construct() {
		    try {
			Thread.sleep( 200 );
		    } catch (InterruptedException e) {
		    }
		    // Returning "edt" on the event thread means the expected "value" proves construct ran
		    // on another thread.
		    return SwingUtilities.isEventDispatchThread() ? "edt" : "value";
		}

		public void finished() {
		    seen[0] = Boolean.valueOf( SwingUtilities.isEventDispatchThread() );
		    seen[1] = get();
		    finished.countDown();
		}
	    };
	worker.start();
	// Called on the test thread, so it waits out construct's 200 ms sleep.
	assertEquals( "value", worker.get() );
	// The latch is needed because finished is queued on the event thread and may still be pending
	// when get returns.
	assertTrue( finished.await( 5, TimeUnit.SECONDS ) );
	assertEquals( Boolean.TRUE, seen[0] );
	assertEquals( "value", seen[1] );
    }
}
