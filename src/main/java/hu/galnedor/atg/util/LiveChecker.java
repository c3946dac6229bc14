/*
 * Tracks in static fields whether the app is alive and, while it is not, when that began:
 * setAlive(true) stores -1, and setAlive(false) stores the current milliseconds.
 */
package hu.galnedor.atg.util;

public class LiveChecker {
	private static boolean alive = false;
	private static long lastPause;

	public synchronized static long getLastPause() {
		return lastPause;
	}

	public synchronized static void setLastPause(long lastPausePar) {
		lastPause = lastPausePar;
	}

	public static boolean isAlive() {
		return alive;
	}

	public static void setAlive(boolean aliveNew) {
		alive = aliveNew;
		if (aliveNew)
			setLastPause(-1);
		else
			setLastPause(System.currentTimeMillis());
	}

}
