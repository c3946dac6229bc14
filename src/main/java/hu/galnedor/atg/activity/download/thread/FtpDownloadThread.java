/*
 * Fetches one file over FTP for BaseDownloadThread. Each call opens its own connection and streams
 * the remote file into the local path the base class built. Before returning, it always closes
 * both streams and disconnects. Progress goes into the shared DownloadState, the stop flag is
 * checked before every read, and transfer errors propagate so the base class marks the file as
 * failed.
 */
package hu.galnedor.atg.activity.download.thread;

import android.os.Environment;

import com.enterprisedt.net.ftp.FileTransferClient;
import com.jcraft.jsch.UserInfo;

import hu.galnedor.atg.activity.download.DownloadRequest;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.DownloadState;

import java.io.FileOutputStream;
import java.io.InputStream;

public class FtpDownloadThread extends BaseDownloadThread {

	public FtpDownloadThread(DownloadRequest downloadRequest) {
		super(downloadRequest);
	}

	public FtpDownloadThread(DownloadState downloadSate) {
		super(downloadSate);
	}

	@Override
	public void getFile(DownloadState ds, String host, int port,
			String username, String password, String folder,
			String fileName, String remoteFilePath, long fileLength,
			String downloadFolder) throws Exception {
    	AtgL.d("atg","in ftp-getFile + " +remoteFilePath);
        InputStream in = null;
        FileOutputStream fos = null;
        // A new client for each file, so no connection is shared between files or calls.
        FileTransferClient ftp = new FileTransferClient();
        long torrentFileSize = fileLength;
        try {
        	ds.setStatus(DownloadState.DOWNLOAD_STATUS_CONNECTING);
            ftp.setRemoteHost(host);
            ftp.setRemotePort(port);
            ftp.setUserName(username);
            ftp.setPassword(password);
            // UTF-8 on the control connection lets non-ASCII remote file names pass as they are.
            ftp.getAdvancedSettings().setControlEncoding("UTF-8");
            ftp.connect();
            AtgL.d("atg","FTP seems to be ok :");
            in = ftp.downloadStream(remoteFilePath.substring(1,remoteFilePath.length()-1));
            ds.setStatus(DownloadState.DOWNLOAD_STATUS_DOWNLOADING);
            byte[] buf = new byte[1024*512];
            int len;
            fos = new FileOutputStream(Environment.getExternalStorageDirectory()+"/"+downloadFolder+folder+"/"+fileName);
            while (!isStopMe()) {
                // Asks for at most the bytes still expected. With the 524288-byte buffer, a
                // 1,300,000-byte file is read as 524288, 524288 and 251424 bytes, and the loop
                // ends when the count reaches zero or the stream ends. A zero-length file makes
                // one zero-byte read and stops.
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
        	AtgL.d("atg","in ftp-getFile  done : " );
        } finally {
            // Each close has its own try, so one failing close neither skips the others nor
            // replaces an exception from the transfer.
            if (fos != null)
                try {
                    fos.close();
                } catch (Exception e) {
                }
            if (in != null)
                try {
                    in.close();
                } catch (Exception e) {
                }
            try {
            	ftp.disconnect();
			} catch (Exception e) {
				AtgL.d("atg","Problem disconnecting from FTP server");
			}
        }
		
		
	}
	
    public static class MyUserInfo implements UserInfo {
        private String passwd;

        public MyUserInfo(String passwd) {
			this.passwd = passwd;
		}
        
        public String getPassword() {
        	return passwd;
        }

        @Override
        public boolean promptYesNo(String str) {
            return false;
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
