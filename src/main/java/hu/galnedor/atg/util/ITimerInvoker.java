/*
 * Callback for a timer: implementers do their periodic refresh in refreshByTimer.
 */
package hu.galnedor.atg.util;

public interface ITimerInvoker {
	
	public void refreshByTimer();

}
