/*
 * Holds the application settings: lists of Transmission, RSS and credit configurations, a refresh
 * time that starts at 3000, and a start-with-default flag that starts as true. The list fields are
 * public, and the getters return those same list instances, so changing a returned list changes
 * the stored settings.
 */
package hu.galnedor.atg.util.pref;

import java.util.ArrayList;
import java.util.List;

public class Preferences {
	public List<TransmissionConfig> transmissionConfigs = new ArrayList<TransmissionConfig>();
	public List<RssConfig> rssConfigs = new ArrayList<RssConfig>();
	public List<CreditConfig> creditConfigs = new ArrayList<CreditConfig>();
	private int refreshTime = 3000;
	
	/**
	 * True: set default
	 * False: do not set default
	 */
	private boolean startWithDefault = true;
	
	public List<TransmissionConfig> getTransmissionConfigs() {
		return transmissionConfigs;
	}
	
	/**
	 * Stores the given list itself, so passing null leaves the field null for every later reader.
	 */
	public void setTransmissionConfigs(List<TransmissionConfig> transmissionConfigs) {
		this.transmissionConfigs = transmissionConfigs;
	}
	
	public List<RssConfig> getRssConfigs() {
		return rssConfigs;
	}
	
	public void setRssConfigs(List<RssConfig> rssConfigs) {
		this.rssConfigs = rssConfigs;
	}

	public int getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(int refreshTime) {
		this.refreshTime = refreshTime;
	}

	public boolean isStartWithDefault() {
		return startWithDefault;
	}

	public void setStartWithDefault(boolean startWithDefault) {
		this.startWithDefault = startWithDefault;
	}
}
