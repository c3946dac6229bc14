/*
 * Keeps a rolling history for each tracked torrent metric: one ValueStoreLong per metric, plus a
 * ValueStoreDouble for the upload ratio. Each store holds StatisticStore.STORE_SIZE values.
 * Getters hand out the live stores, so a value put through one holder is seen by every caller, and
 * setters swap a whole store in place. clean zeroes every store the object holds at the moment it
 * runs.
 */
package hu.galnedor.atg.util;

public class Statistic {
	
	/**
	 * Each field store starts with 150 zero entries, with the newest value kept at index 0.
	 */
	private ValueStoreLong downloadSpeeds = new ValueStoreLong(StatisticStore.STORE_SIZE);
	
	private ValueStoreLong uploadSpeeds = new ValueStoreLong(StatisticStore.STORE_SIZE);
	
	private ValueStoreLong downloadingTorrents = new ValueStoreLong(StatisticStore.STORE_SIZE);
	
	private ValueStoreLong seedingTorrents = new ValueStoreLong(StatisticStore.STORE_SIZE);
	
	private ValueStoreLong pausedTorrents = new ValueStoreLong(StatisticStore.STORE_SIZE);
	
	private ValueStoreLong uploadedEver = new ValueStoreLong(StatisticStore.STORE_SIZE);
	
	/**
	 * This is the only double-valued history, so calling getLastStoredValueLong on it throws
	 * ClassCastException.
	 */
	private ValueStoreDouble uploadedRatio = new ValueStoreDouble(StatisticStore.STORE_SIZE);
	
	private ValueStoreLong downloadedEver = new ValueStoreLong(StatisticStore.STORE_SIZE);
	
	private ValueStoreLong peersConnected = new ValueStoreLong(StatisticStore.STORE_SIZE);
	
	private ValueStoreLong peersKnown = new ValueStoreLong(StatisticStore.STORE_SIZE);
	
	private ValueStoreLong peersGettingFromUs = new ValueStoreLong(StatisticStore.STORE_SIZE);
	
	private ValueStoreLong peersSendingToUs = new ValueStoreLong(StatisticStore.STORE_SIZE);
	
	private ValueStoreLong freeSpace = new ValueStoreLong(StatisticStore.STORE_SIZE);
	
	private ValueStoreLong bandwithPriority = new ValueStoreLong(StatisticStore.STORE_SIZE);

	/**
	 * Each store already fills itself with zeros when it is built. clean runs here after all field
	 * initializers, so a new Statistic starts with every history at zero.
	 */
	public Statistic() {
		clean();
	}	
	
	public ValueStoreLong getDownloadSpeeds() {
		return downloadSpeeds;
	}

	/**
	 * Each setter replaces the store outright. The new store keeps the size it was built with, and
	 * later clean calls clear it as well.
	 */
	public void setDownloadSpeeds(ValueStoreLong downloadSpeeds) {
		this.downloadSpeeds = downloadSpeeds;
	}
	
	public ValueStoreLong getUploadSpeeds() {
		return uploadSpeeds;
	}

	public void setUploadSpeeds(ValueStoreLong uploadSpeeds) {
		this.uploadSpeeds = uploadSpeeds;
	}
	
	public ValueStoreLong getDownloadingTorrents() {
		return downloadingTorrents;
	}

	public void setDownloadingTorrents(ValueStoreLong downloadingTorrents) {
		this.downloadingTorrents = downloadingTorrents;
	}	
	
	public ValueStoreLong getSeedingTorrents() {
		return seedingTorrents;
	}

	public void setSeedingTorrents(ValueStoreLong seedingTorrents) {
		this.seedingTorrents = seedingTorrents;
	}
	
	public ValueStoreLong getPausedTorrents() {
		return pausedTorrents;
	}

	public void setPausedTorrents(ValueStoreLong pausedTorrents) {
		this.pausedTorrents = pausedTorrents;
	}		
	
	public ValueStoreLong getUploadedEver() {
		return uploadedEver;
	}

	public void setUploadedEver(ValueStoreLong uploadedEver) {
		this.uploadedEver = uploadedEver;
	}
	
	public ValueStoreLong getDownloadedEver() {
		return downloadedEver;
	}

	public void setDownloadedEver(ValueStoreLong downloadedEver) {
		this.downloadedEver = downloadedEver;
	}	
	
	public ValueStoreLong getPeersConnected() {
		return peersConnected;
	}

	public void setPeersConnected(ValueStoreLong peersConnected) {
		this.peersConnected = peersConnected;
	}	
	
	public ValueStoreLong getPeersKnown() {
		return peersKnown;
	}

	public void setPeersKnown(ValueStoreLong peersKnown) {
		this.peersKnown = peersKnown;
	}	
	
	public ValueStoreLong getPeersGettingFromUs() {
		return peersGettingFromUs;
	}

	public void setPeersGettingFromUs(ValueStoreLong peersGettingFromUs) {
		this.peersGettingFromUs = peersGettingFromUs;
	}
	
	public ValueStoreLong getPeersSendingToUs() {
		return peersSendingToUs;
	}

	public void setPeersSendingToUs(ValueStoreLong peersSendingToUs) {
		this.peersSendingToUs = peersSendingToUs;
	}	
	
	public ValueStoreDouble getUploadedRatio() {
		return uploadedRatio;
	}

	public void setUploadedRatio(ValueStoreDouble uploadedRatio) {
		this.uploadedRatio = uploadedRatio;
	}		
	
	public ValueStoreLong getFreeSpace() {
		return freeSpace;
	}

	public void setFreeSpace(ValueStoreLong freeSpace) {
		this.freeSpace = freeSpace;
	}	
	
	public ValueStoreLong getBandwithPriority() {
		return bandwithPriority;
	}

	public void setBandwithPriority(ValueStoreLong bandwithPriority) {
		this.bandwithPriority = bandwithPriority;
	}	

	/**
	 * This locks only the Statistic, while each clear also locks its own store. A putValue on
	 * another thread therefore waits only for that one store's clear, not for the whole reset.
	 */
	public synchronized void clean() {
		downloadSpeeds.clear();
		uploadSpeeds.clear();
		downloadingTorrents.clear();
		seedingTorrents.clear();
		pausedTorrents.clear();
		uploadedEver.clear();
		downloadedEver.clear();
		peersConnected.clear();
		peersKnown.clear();
		peersGettingFromUs.clear();
		peersSendingToUs.clear();
		uploadedRatio.clear();
		freeSpace.clear();
		bandwithPriority.clear();
	}
	

}
