/*
 * Holds the serializable progress record of one SCP, SFTP or FTP transfer: byte and file totals,
 * lists of files that succeeded or failed, an integer status from 0 to 5, an error message and the
 * DownloadRequest that started it. Each instance takes an id from a static sequence in its
 * constructor. Equality and hash codes use that id alone, so a state keeps its identity while its
 * counters change and can serve as a map key. getStateAsString turns the status code into a label
 * for display.
 */
package hu.galnedor.atg.util;

import hu.galnedor.atg.activity.download.DownloadRequest;
import hu.galnedor.atg.util.json.File;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DownloadState implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Static, so it is not serialized; every instance built in this process draws the next value
	 * from the same sequence.
	 */
	private static Seq idSeq = new Seq();

	public static String DOWNLOAD_TYPE_SCP = "SCP";
	public static String DOWNLOAD_TYPE_SFTP = "SFTP";
	public static String DOWNLOAD_TYPE_FTP = "FTP";

	public static int DOWNLOAD_STATUS_INITIALIZING = 0;
	public static int DOWNLOAD_STATUS_CONNECTING = 1;
	public static int DOWNLOAD_STATUS_DOWNLOADING = 2;
	public static int DOWNLOAD_STATUS_SUCCESFULL_END = 3;
	public static int DOWNLOAD_STATUS_FAILED_END = 4;
	public static int DOWNLOAD_STATUS_STOPPED_END = 5;

	private String fileName;
	private String downloadType;
	private long downloadedBytePerSec;

	/**
	 * The getters box this to Long and the Long setter overloads unbox their argument, so passing
	 * a null Long to them throws.
	 */
	private long commulativeSize = 0;
	private long commulativeDownloaded = 0;
	private int nubmerOfFiles = 0;
	private List<File> failedFileDownloads = new ArrayList<File>();
	private List<File> successfullFileDownloads = new ArrayList<File>();
	private long prevCommulativeDownloaded = 0;
	private String errorMessage;

	private int status;

	/**
	 * -1 marks the hash as not yet computed; see hashCode.
	 */
	private int hashCode = -1;
	private Integer id;

	private DownloadRequest downloadRequest;

	public DownloadState() {
		this.id = idSeq.getNext();
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(String downloadType) {
		this.downloadType = downloadType;
	}

	public Long getCommulativeSize() {
		return this.commulativeSize;
	}

	public void setCommulativeSize(Long size) {
		this.commulativeSize = size;
	}

	public Long getCommulativeDownloaded() {
		return this.commulativeDownloaded;
	}

	public void setCommulativeDownloaded(Long size) {
		this.commulativeDownloaded = size;
	}

	public int getNubmerOfFiles() {
		return this.nubmerOfFiles;
	}

	public void setNubmerOfFiles(int num) {
		this.nubmerOfFiles = num;
	}

	public List<File> getFailedFileDownloads() {
		return this.failedFileDownloads;
	}

	public void setFailedFileDownloads(List<File> s) {
		this.failedFileDownloads = s;
	}

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int s) {
		this.status = s;
	}

	public long getDownloadedBytePerSec() {
		return downloadedBytePerSec;
	}

	public void setDownloadedBytePerSec(long downloadedBytePerSec) {
		this.downloadedBytePerSec = downloadedBytePerSec;
	}

	public long getPrevCommulativeDownloaded() {
		return prevCommulativeDownloaded;
	}

	public void setPrevCommulativeDownloaded(long prevCommulativeDownload) {
		this.prevCommulativeDownloaded = prevCommulativeDownload;
	}

	public void setCommulativeSize(long commulativeSize) {
		this.commulativeSize = commulativeSize;
	}

	public void setCommulativeDownloaded(long commulativeDownloaded) {
		this.commulativeDownloaded = commulativeDownloaded;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<File> getSuccessfullFileDownloads() {
		return successfullFileDownloads;
	}

	public void setSuccessfullFileDownloads(List<File> successfullFileDownloads) {
		this.successfullFileDownloads = successfullFileDownloads;
	}

	/**
	 * Any code outside 0 to 5 yields "?"; for example status 2 gives "Downloading" and 7 gives
	 * "?".
	 */
	public String getStateAsString() {
		String ret = "?";
		if (status == DownloadState.DOWNLOAD_STATUS_DOWNLOADING) {
			ret = "Downloading";
		} else if (status == DownloadState.DOWNLOAD_STATUS_FAILED_END) {
			ret = "Failed";
		} else if (status == DownloadState.DOWNLOAD_STATUS_STOPPED_END) {
			ret = "Stopped";
		} else if (status == DownloadState.DOWNLOAD_STATUS_SUCCESFULL_END) {
			ret = "Downloaded";
		} else if (status == DownloadState.DOWNLOAD_STATUS_INITIALIZING) {
			ret = "Initializing";
		} else if (status == DownloadState.DOWNLOAD_STATUS_CONNECTING) {
			ret = "Connecting";
		}
		return ret;
	}

	public DownloadRequest getDownloadRequest() {
		return downloadRequest;
	}

	public void setDownloadRequest(DownloadRequest downloadRequest) {
		this.downloadRequest = downloadRequest;
	}

	/**
	 * Computes the id's hash on the first call and caches it; for an Integer that hash is its
	 * value. A later setId does not change the cached value, and an id of -1 is simply recomputed
	 * on each call.
	 */
	@Override
	public int hashCode() {
		if (hashCode == -1) {
			this.hashCode = this.id.hashCode();
		}
		return hashCode;
	}

	/**
	 * Two states are equal only when they are of exactly the same class and their ids are equal,
	 * which matches hashCode; counters, status and file lists play no part.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean ret = true;
		if (this == obj)
			ret = true;
		else if (obj == null)
			ret = false;
		else if (getClass() != obj.getClass())
			ret = false;
		else {
			DownloadState other = (DownloadState) obj;
			if (!id.equals(other.id))
				ret = false;
		}
		return ret;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

}
