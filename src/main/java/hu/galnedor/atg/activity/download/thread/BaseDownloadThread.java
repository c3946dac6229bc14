/*
 * Runs one background transfer of a torrent's files from a remote host into a folder on external
 * storage, and leaves the protocol to subclasses through getFile. Each constructor fills in or
 * takes a DownloadState, registers it with this thread in DownloadStateStore and starts the thread
 * at once, so any field a subclass adds may still be unset when run begins. run walks the
 * torrent's file list, creates the local folders, calls getFile for each file and records every
 * file as succeeded or failed in the shared state. Another thread can end the walk by calling
 * setStopMe(true).
 */
package hu.galnedor.atg.activity.download.thread;

import android.os.Environment;

import hu.galnedor.atg.activity.download.DownloadRequest;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.DownloadState;
import hu.galnedor.atg.util.DownloadStateStore;
import hu.galnedor.atg.util.json.File;
import hu.galnedor.atg.util.json.TorrentGet;

import java.util.Iterator;
import java.util.StringTokenizer;

public abstract class BaseDownloadThread extends Thread {
    /**
     * Progress, status and per-file results for this transfer; the same object goes to
     * DownloadStateStore and to getFile, which adds the bytes it reads.
     */
    private DownloadState ds;
    
    /**
     * Volatile so that a stop set from another thread is seen by run, which checks it before each
     * file, and by getFile, which checks it before each read.
     */
    private volatile boolean stopMe = false ;

    
    public BaseDownloadThread(DownloadRequest downloadRequest) {
    	ds = new DownloadState();
    	ds.setDownloadRequest(downloadRequest);
    	ds.setDownloadType(ds.getDownloadRequest().getType());
    	// For a single-file torrent the display name is that file's name, otherwise the torrent's
    	// name; the single case expects the file list to be non-empty.
    	if ("single".equals(ds.getDownloadRequest().getSingle())){
    		ds.setFileName(ds.getDownloadRequest().getTorrentGet().getFiles().get(0).getName());
    	}else{
    		ds.setFileName(ds.getDownloadRequest().getTorrentGet().getName());
    	}
    	// Downloaded starts at zero, and the total is the sum of all file lengths, e.g. files of
    	// 100 and 250 bytes give 350.
    	ds.setCommulativeDownloaded(0L);
    	ds.setStatus(DownloadState.DOWNLOAD_STATUS_INITIALIZING);
    	for (File tFile : ds.getDownloadRequest().getTorrentGet().getFiles() ){
    		ds.setCommulativeSize(ds.getCommulativeSize()+tFile.getLength());
    	}
    	DownloadStateStore.getInstance().addState(ds,this);
    	start();
    }
    
    /**
     * Reuses an existing state: the downloaded count, the sizes and the file lists are kept, and
     * only the status is reset to initializing.
     */
    public BaseDownloadThread(DownloadState downloadSate) {
    	ds = downloadSate;
    	ds.setStatus(DownloadState.DOWNLOAD_STATUS_INITIALIZING);
    	DownloadStateStore.getInstance().addState(ds,this);
    	start();
    }

    

	public boolean isStopMe() {
		return stopMe;
	}

	public void setStopMe(boolean stopMe) {
		AtgL.d("atg","stop request for download");
		this.stopMe = stopMe;
	}
	
	
	@Override
	public void run() {
		TorrentGet torrentGet=ds.getDownloadRequest().getTorrentGet();
		String host = ds.getDownloadRequest().getHost();
		String port = ds.getDownloadRequest().getPort();
		String username = ds.getDownloadRequest().getUsername();
		String password = ds.getDownloadRequest().getPassword();
		String type = ds.getDownloadRequest().getType();
		String singleFile = ds.getDownloadRequest().getSingle();
		String downloadFolder = ds.getDownloadRequest().getDownloadFolder();
		try {

			// The storage state is only logged; the download goes ahead whatever it is.
			String state = Environment.getExternalStorageState();

			if ( Environment.MEDIA_MOUNTED.equals(state) ) {
				AtgL.d("atg","We can read and write the media");
			} else if ( Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) ) {
				AtgL.d("atg","We can only read the media");
			} else {
				AtgL.d("atg","other state");
			}

			boolean failed =false;
			// Stop is checked before each file; a file already inside getFile is stopped by that
			// method's own checks.
			for (Iterator iterator = ds.getDownloadRequest().getTorrentGet().getFiles().iterator(); iterator.hasNext() && !isStopMe();) {
				if (isStopMe()) break;
				File tFile = (File) iterator.next();
				String fileName = tFile.getName();
				java.io.File dir = new java.io.File(Environment.getExternalStorageDirectory()+"/"+downloadFolder);
				if (!dir.exists()){
					dir.mkdir();
				}
				// Backslashes become slashes so both separators split into folders, e.g.
				// "Show\S01\ep1.mkv" is handled as Show/S01/ep1.mkv.
				String tmpFileName = fileName.replace("\\", "/");
				// A name that resolves outside the download folder, such as "../x", is marked
				// failed without any transfer, and the loop goes on to the next file.
				if (!isInside(dir, new java.io.File(dir, tmpFileName))) {
					AtgL.d("atg","Invalid file name : " + fileName);
					ds.getFailedFileDownloads().add(tFile);
					ds.setErrorMessage("Invalid file name : " + fileName);
					failed = true;
					continue;
				}
				// Every token but the last is a folder, made one level at a time so each parent
				// exists. "Show/S01/ep1.mkv" creates /Show, then /Show/S01, and calls getFile with
				// folder "/Show/S01" and name "ep1.mkv". Doubled slashes yield no empty tokens.
				StringTokenizer st = new StringTokenizer(tmpFileName,"/");
				String folder = "";
				while (st.hasMoreElements()) {
					String curr = st.nextToken();
					if (st.hasMoreElements()){
						folder = folder+"/"+curr;
						java.io.File dir1 = new java.io.File(Environment.getExternalStorageDirectory()+"/"+downloadFolder+folder);
						if (!dir1.exists()){
							dir1.mkdir();
						}
					}else{
						try {
							// The remote path is the torrent's download dir plus the file name,
							// wrapped in double quotes, which each getFile strips again. A
							// non-numeric port throws here and counts as this file's failure.
							getFile(ds,host,Integer.parseInt(port), username, password, folder,curr,"\""+torrentGet.getDownloadDir()+"/"+tFile.getName()+"\"",tFile.getLength(),downloadFolder);
							ds.getSuccessfullFileDownloads().add(tFile);
						} catch ( Exception e) {
							AtgL.e("atg","Could not get file : ",e);
							ds.getFailedFileDownloads().add(tFile);
							ds.setErrorMessage(e.getClass().getName()+" : "+e.getMessage()+" ("+"\""+torrentGet.getDownloadDir()+"/"+tFile.getName()+"\""+")");
							failed = true;
						}
					}

				}
			}
			
			// Any failed file outranks a stop, and a stop outranks success. An exception outside
			// the per-file catch is only logged, and the status stays as it was last set.
			if (failed){
				ds.setStatus(DownloadState.DOWNLOAD_STATUS_FAILED_END);
			} else {
				if (isStopMe()){
					ds.setStatus(DownloadState.DOWNLOAD_STATUS_STOPPED_END);
				}else{
					ds.setStatus(DownloadState.DOWNLOAD_STATUS_SUCCESFULL_END);
				}
			}
		} catch (Exception e) {
			AtgL.d("atg" , "Error downloding file : ", e);
		} 
	}


	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. The base itself
	 * counts as inside, and the added separator keeps a sibling such as "dl2" from matching the
	 * base "dl".
	 */
	private static boolean isInside(java.io.File base, java.io.File target) throws java.io.IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.equals(basePath) || targetPath.startsWith(basePath + java.io.File.separator);
	}

	/**
	 * Transfers one file into external storage/downloadFolder/folder/fileName and adds the bytes
	 * read to the downloaded count in ds; a throw marks only that file as failed.
	 */
	public abstract void getFile(DownloadState ds, String host,
			int port, String username, String password,
			String folder, String fileName, String remoteFilePath,
			long fileLength, String downloadFolder) throws Exception ;

}
