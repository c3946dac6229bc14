/*
 * Synchronized counter: getNext returns 1 on its first call, then 2, 3 and so on.
 */
package hu.galnedor.atg.util;

public class Seq {
	private int currVale = 0;
	
	public synchronized int getNext() {
		return ++currVale;
	}
}
