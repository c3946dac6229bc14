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
			String fileName, String singleFile, long fileLength,
			String downloadFolder) throws Exception {
    	AtgL.d("atg","in Sftp-getFile");
        FileOutputStream fos = null;
        long torrentFileSize = fileLength;
        try {
        	ds.setStatus(DownloadState.DOWNLOAD_STATUS_CONNECTING);
	        JSch jsch = new JSch();
	        Session session = jsch.getSession(username, host, port);
	
	        // password will be given via UserInfo interface.
	        UserInfo ui = new MyUserInfo(password);
	        session.setConfig("StrictHostKeyChecking", "no");
	        session.setUserInfo(ui);
	        session.connect();
	    	AtgL.d("atg","in Sftp-getFile session connected");
	
	        Channel channel = session.openChannel("sftp");
	        channel.connect();
	        ChannelSftp sftpChannel = ((ChannelSftp)channel);
	    	AtgL.d("atg","in Sftp-getFile channel connected");
	        InputStream in = sftpChannel.get(singleFile.substring(1,singleFile.length()-1)) ;
	
	        byte[] buf = new byte[1024*512];
	
	        int foo;
	        ds.setStatus(DownloadState.DOWNLOAD_STATUS_DOWNLOADING);
	    	AtgL.d("atg","in Sftp-getFile file start downloading : " );
	        fos = new FileOutputStream(Environment.getExternalStorageDirectory()+"/"+downloadFolder+ folder +"/"+fileName);
	        while (!isStopMe()) {
	            if (buf.length < torrentFileSize)
	                foo = buf.length;
	            else
	                foo = (int) torrentFileSize;
	            foo = in.read(buf, 0, foo);
	            if (foo < 0) {
	                break;
	            }
                ds.setCommulativeDownloaded(ds.getCommulativeDownloaded()+foo);
	            fos.write(buf, 0, foo);
	            torrentFileSize -= foo;
	            if (torrentFileSize == 0L)
	                break;
	        }
	    	AtgL.d("atg","in Sftp-getFile  done : ");
	
	        sftpChannel.disconnect();
	        session.disconnect();
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (Exception e) {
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
