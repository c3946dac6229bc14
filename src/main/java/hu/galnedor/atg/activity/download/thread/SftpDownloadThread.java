/*
 * Fetches one file over SFTP for BaseDownloadThread. Each call opens an SSH session checked
 * against the request's known hosts, opens an sftp channel and gets a stream for the remote path.
 * It copies that stream to the local path the base class built, then disconnects the channel and
 * the session whatever happens. Progress goes into the shared DownloadState, the stop flag is
 * checked before every read, and errors propagate so the base class marks the file as failed.
 */
package hu.galnedor.atg.activity.download.thread;

import android.os.Environment;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

import hu.galnedor.atg.activity.download.DownloadRequest;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.DownloadState;

import java.io.FileOutputStream;
import java.io.InputStream;

public class SftpDownloadThread extends BaseDownloadThread {

	public SftpDownloadThread(DownloadRequest downloadRequest) {
		super(downloadRequest);
	}

	public SftpDownloadThread(DownloadState downloadSate) {
		super(downloadSate);
	}

	@Override
	public void getFile(DownloadState ds, String host, int port,
			String username, String password, String folder,
			String fileName, String remoteFilePath, long fileLength,
			String downloadFolder) throws Exception {
    	AtgL.d("atg","in Sftp-getFile");
        FileOutputStream fos = null;
        long torrentFileSize = fileLength;
        Session session = null;
        ChannelSftp sftpChannel = null;
        try {
        	ds.setStatus(DownloadState.DOWNLOAD_STATUS_CONNECTING);
	        JSch jsch = new JSch();
	        // Host keys are looked up in the known hosts location the request supplies.
	        jsch.setKnownHosts(ds.getDownloadRequest().getKnownHosts());
	        session = jsch.getSession(username, host, port);
	
	        // password will be given via UserInfo interface.
	        UserInfo ui = new MyUserInfo(password);
	        // With "ask", host key questions go to MyUserInfo.promptYesNo, and the password is
	        // supplied through getPassword.
	        session.setConfig("StrictHostKeyChecking", "ask");
	        session.setUserInfo(ui);
	        session.connect();
	    	AtgL.d("atg","in Sftp-getFile session connected");
	
	        Channel channel = session.openChannel("sftp");
	        channel.connect();
	        sftpChannel = ((ChannelSftp)channel);
	    	AtgL.d("atg","in Sftp-getFile channel connected");
	        // Strips the double quotes the base class put around the path; no shell is involved,
	        // so the path is used as it stands.
	        InputStream in = sftpChannel.get(remoteFilePath.substring(1,remoteFilePath.length()-1)) ;
	
	        byte[] buf = new byte[1024*512];
	
	        int len;
	        ds.setStatus(DownloadState.DOWNLOAD_STATUS_DOWNLOADING);
	    	AtgL.d("atg","in Sftp-getFile file start downloading : " );
	        // The local name is the fileName from the base class's split, placed in the folders it
	        // already created.
	        fos = new FileOutputStream(Environment.getExternalStorageDirectory()+"/"+downloadFolder+ folder +"/"+fileName);
	        while (!isStopMe()) {
	            // Reads at most the bytes the torrent's file length still expects. The loop stops
	            // at zero or at end of stream, so a longer remote file is cut at that length and a
	            // shorter one simply ends early.
	            if (buf.length < torrentFileSize)
	                len = buf.length;
	            else
	                len = (int) torrentFileSize;
	            len = in.read(buf, 0, len);
	            if (len < 0) {
	                break;
	            }
                ds.setCommulativeDownloaded(ds.getCommulativeDownloaded()+len);
	            fos.write(buf, 0, len);
	            torrentFileSize -= len;
	            if (torrentFileSize == 0L)
	                break;
	        }
	    	AtgL.d("atg","in Sftp-getFile  done : ");
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (Exception e) {
                }
            // The null checks cover a failure that happens before the session or the channel
            // exists.
            if (sftpChannel != null)
                sftpChannel.disconnect();
            if (session != null)
                session.disconnect();
        }
		
	}
    
    /**
     * Gives JSch the fixed password and no key passphrase; answering true in promptPassword makes
     * JSch call getPassword.
     */
    public static class MyUserInfo implements UserInfo {
        private String passwd;

        public MyUserInfo(String passwd) {
			this.passwd = passwd;
		}
        
        public String getPassword() {
        	return passwd;
        }

        /**
         * A host met the first time is trusted and its key kept in the known hosts file (created if
         * missing); any other question, such as taking a changed key, is refused.
         */
        @Override
        public boolean promptYesNo(String str) {
            return str.startsWith("The authenticity of host") || str.endsWith("Are you sure you want to create it?");
        }

        @Override
        public String getPassphrase() {
            return null;
        }

        @Override
        public boolean promptPassphrase(String message) {
            return true;
        }

        @Override
        public boolean promptPassword(String message) {
            return true;
        }

        @Override
        public void showMessage(String message) {
        }
    }
}
