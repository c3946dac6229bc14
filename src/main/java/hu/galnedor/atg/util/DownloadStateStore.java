/*
 * Keeps one process-wide registry of running downloads: a list of DownloadState objects and a map
 * from each state to the thread serving it, both guarded by the instance's synchronized methods.
 * Because states compare by id, lookups find the same entry even after its counters change. stop,
 * stopAndRemove and remove end or drop entries, while restart and restartFaileds stop an entry and
 * then start a new thread chosen by the state's download type.
 */
package hu.galnedor.atg.util;

import hu.galnedor.atg.activity.download.thread.BaseDownloadThread;
import hu.galnedor.atg.activity.download.thread.FtpDownloadThread;
import hu.galnedor.atg.activity.download.thread.ScpDownloadThread;
import hu.galnedor.atg.activity.download.thread.SftpDownloadThread;
import hu.galnedor.atg.util.json.File;
import hu.galnedor.atg.util.json.TorrentGet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadStateStore {
	private static DownloadStateStore instance = new DownloadStateStore();

	private List<DownloadState> downloads = new ArrayList<DownloadState>();

	private DownloadStateStore() {
	}

	public static DownloadStateStore getInstance() {
		return instance;
	}

	private Map<DownloadState, BaseDownloadThread> threadMap = new HashMap<DownloadState, BaseDownloadThread>();

	public synchronized List<DownloadState> getDownloadStates() {
		// Returns a copy so callers can iterate without holding the lock while other threads add
		// or remove entries.
		List<DownloadState> clonedList = new ArrayList<DownloadState>();
		for (DownloadState act : this.downloads) {
			clonedList.add(act);
		}
		AtgL.d("atg", "in DownloadStateStore.refreshDownloadStates"
				+ clonedList.size());
		return clonedList;

	}

	public synchronized void addState(DownloadState ds, BaseDownloadThread bdt) {
		this.downloads.add(ds);
		this.threadMap.put(ds, bdt);
	}

	public synchronized void stopAndRemove(DownloadState ds) {
		this.threadMap.get(ds).setStopMe(true);
		ds.setStatus(DownloadState.DOWNLOAD_STATUS_STOPPED_END);
		this.downloads.remove(ds);
		this.threadMap.remove(ds);
	}

	public synchronized void remove(DownloadState ds) {
		AtgL.d("atg", "in DownloadStateStore.remove" + this.downloads.size()
				+ "-" + ds.getId());
		this.downloads.remove(ds);
		this.threadMap.remove(ds);
		AtgL.d("atg", "out DownloadStateStore.remove" + this.downloads.size());
	}

	/**
	 * Flags the thread to stop and marks the state stopped, but leaves both in the store, unlike
	 * stopAndRemove.
	 */
	public synchronized void stop(DownloadState ds) {
		this.threadMap.get(ds).setStopMe(true);
		ds.setStatus(DownloadState.DOWNLOAD_STATUS_STOPPED_END);
	}

	/**
	 * Any type other than "FTP" or "SFTP", null included, falls to SCP; the new thread is built
	 * from the original request alone, so none of the old state's counters are passed on.
	 */
	public void restart(DownloadState ds) {
		stopAndRemove(ds);
		if ("FTP".equals(ds.getDownloadType())) {
			new FtpDownloadThread(ds.getDownloadRequest());
		} else if ("SFTP".equals(ds
				.getDownloadType())) {
			new SftpDownloadThread(ds.getDownloadRequest());
		} else {
			new ScpDownloadThread(ds.getDownloadRequest());
		}
	}

	/**
	 * Retries only the failed files. The request's file list becomes the failed list, the failed
	 * list is cleared, and the downloaded counter is reset to the summed lengths of the successful
	 * files, so files of 100 and 250 bytes give 350. The new thread then receives the state
	 * itself.
	 */
	public void restartFaileds(DownloadState ds) {
		stopAndRemove(ds);
		ds.getDownloadRequest().getTorrentGet()
				.setFiles(ds.getFailedFileDownloads());
		ds.setFailedFileDownloads(new ArrayList<File>());
		long size = 0;
		for (File f : ds.getSuccessfullFileDownloads()) {
			size += f.getLength();
		}
		ds.setCommulativeDownloaded(size);

		if ("FTP".equals(ds.getDownloadType())) {
			new FtpDownloadThread(ds);
		} else if ("SFTP".equals(ds.getDownloadType())) {
			new SftpDownloadThread(ds);
		} else {
			new ScpDownloadThread(ds);
		}
	}

	public synchronized boolean isAlreadyDownloading(TorrentGet tg) {
		AtgL.d("atg", "isAlreadyDownloading ? " + tg.hashCode());
		boolean ret = false;
		int hash = tg.hashCode();
		for (DownloadState act : this.downloads) {
			AtgL.d("atg", "isAlreadyDownloading comapre to " + act.hashCode());
			// Compares the torrent's hash code with that of each state's requested torrent.
			if (act.getDownloadRequest().getTorrentGet().hashCode() == hash) {
				ret = true;
				break;
			}
		}
		return ret;

	}

}
