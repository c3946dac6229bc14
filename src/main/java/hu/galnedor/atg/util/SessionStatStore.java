/*
 * Eagerly created singleton holding the latest SessionStat. getLasStat returns null until
 * setLasStat is first called, and each later set replaces the stored value.
 */
package hu.galnedor.atg.util;

import hu.galnedor.atg.util.json.SessionStat;

public class SessionStatStore {
	private static SessionStatStore instance = new SessionStatStore();
	
	private SessionStat lasStat = null;
	
	private SessionStatStore() {
		
	}
	
	public static SessionStatStore getInstance() {
		return instance;
	}

	public SessionStat getLasStat() {
		return lasStat;
	}

	public void setLasStat(SessionStat lasStat) {
		this.lasStat = lasStat;
	}		
}
