/*
 * Fetches one file for BaseDownloadThread with the scp source protocol, over an SSH exec channel.
 * Each call opens a session checked against the request's known hosts and runs "scp -f" on the
 * remote path. It then reads the header the server sends, acknowledges it and copies the announced
 * number of bytes to local storage. The local name comes from that header rather than the fileName
 * argument, and it must resolve strictly inside the target folder. Progress goes into the shared
 * DownloadState, and the stop flag is checked before every read.
 */
package hu.galnedor.atg.activity.download.thread;

import android.os.Environment;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

import hu.galnedor.atg.activity.download.DownloadRequest;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.DownloadState;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ScpDownloadThread extends BaseDownloadThread {

	public ScpDownloadThread(DownloadRequest downloadRequest) {
		super(downloadRequest);
	}

	public ScpDownloadThread(DownloadState downloadSate) {
		super(downloadSate);
	}

	@Override
	public void getFile(DownloadState ds, String host, int port,
			String username, String password, String folder,
			String fileName, String remoteFilePath, long fileLength,
			String downloadFolder) throws Exception {
    	AtgL.d("atg","in SCP-getFile");
        FileOutputStream fos = null;
        long filesize = fileLength;
        Session session = null;
        Channel channel = null;
        try {
        	ds.setStatus(DownloadState.DOWNLOAD_STATUS_CONNECTING);
	        JSch jsch = new JSch();
	        // Known host keys are loaded from the location the request supplies.
	        jsch.setKnownHosts(ds.getDownloadRequest().getKnownHosts());
	        session = jsch.getSession(username, host, port);

	        // password will be given via UserInfo interface.
	        UserInfo ui = new MyUserInfo(password);
	        // With "ask", JSch puts host key questions to MyUserInfo.promptYesNo instead of
	        // failing outright. Because promptPassword answers true, it takes the password from
	        // getPassword.
	        session.setConfig("StrictHostKeyChecking", "ask");
	        session.setUserInfo(ui);
	        session.connect();
	    	AtgL.d("atg","in SCP-getFile session connected");

	        // exec 'scp -f rfile' remotely; the path is single-quoted so the remote shell expands nothing in it
	        String remotePath = remoteFilePath.substring(1, remoteFilePath.length() - 1);
	        // Each embedded quote becomes '\'' (close the quote, add an escaped quote, reopen),
	        // e.g. it's becomes 'it'\''s'.
	        String command = "scp -f '" + remotePath.replace("'", "'\\''") + "'";
	        channel = session.openChannel("exec");
	        ((ChannelExec) channel).setCommand(command);
	
	        // get I/O streams for remote scp
	        OutputStream out = channel.getOutputStream();
	        InputStream in = channel.getInputStream();
	
	        channel.connect();
	    	AtgL.d("atg","in SCP-getFile channel connected");
	
	        byte[] buf = new byte[1024*512];
	
	        // send '\0'
	        buf[0] = 0;
	        // The first zero byte tells the remote scp to start sending.
	        out.write(buf, 0, 1);
	        out.flush();
	
	        // A header such as "C0644 1234 ep1.mkv\n" is expected: checkAck consumes the leading
	        // 'C' and returns it, or throws if the server sends an error line instead.
	        int c = checkAck(in);
	    	AtgL.d("atg","in SCP-getFile chheck result : " + (char) c);
	        
	        //just strip the commander line
	        for (int i = 1; i <= 5; i++) {
	            // The five bytes skipped are the mode and its trailing space, "0644 " in the
	            // example.
	            in.read();
			}
	        // The size is taken from the header, not from fileLength.
	        filesize = 0L;
	
	        while (true) {
	            // Digits are read one at a time up to the space, so "1234" builds 1, 12, 123,
	            // 1234.
	            if (in.read(buf, 0, 1) < 0) {
	                // error
	                break;
	            }
	            if (buf[0] == ' ')
	                break;
	            filesize = filesize * 10L + (buf[0] - '0');
	        }
	    	AtgL.d("atg","in SCP-getFile file size: " + filesize);

	        String file = null;
	        for (int i = 0; ; i++) {
	            // The name runs up to the newline and is collected in the buffer from index 0; a
	            // stream that ends first fails the file.
	            if (in.read(buf, i, 1) < 0) {
	                throw new IOException("SCP stream ended before the file name");
	            }
	            if (buf[i] == 0x0a) {
	                file = new String(buf, 0, i);
	                break;
	            }
	        }
	    	AtgL.d("atg","in SCP-getFile file : " + file);
	
	        // send '\0'
	        buf[0] = 0;
	        // This second zero byte acknowledges the header, after which the server sends the
	        // file's bytes.
	        out.write(buf, 0, 1);
	        out.flush();
	        
	        // read a content of lfile
	        ds.setStatus(DownloadState.DOWNLOAD_STATUS_DOWNLOADING);
	    	AtgL.d("atg","in SCP-getFile file start downloading : " );
	        java.io.File targetDir = new java.io.File(Environment.getExternalStorageDirectory()+"/"+downloadFolder+folder);
	        java.io.File target = new java.io.File(Environment.getExternalStorageDirectory()+"/"+downloadFolder+folder+"/"+file);
	        // Unlike the base class's check, the folder itself does not count as inside, so an
	        // empty or "." name fails the file, as does one that climbs out with "..".
	        if (!isInside(targetDir, target)) {
	            throw new IOException("Invalid file name : " + file);
	        }
	        fos = new FileOutputStream(target);
	        int len;
	        while (!isStopMe()) {
	            // Same bounded chunked read as the other protocols, limited by the announced size,
	            // so bytes after that size are never written to the file.
	            if (buf.length < filesize)
	                len = buf.length;
	            else
	                len = (int) filesize;
	            len = in.read(buf, 0, len);
	            if (len < 0) {
	                break;
	            }
                ds.setCommulativeDownloaded(ds.getCommulativeDownloaded()+len);
	            fos.write(buf, 0, len);
	            filesize -= len;
	            if (filesize == 0L)
	                break;
	        }
	    	AtgL.d("atg","in SCP-getFile  done : ");
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (Exception e) {
                }
            // Disconnecting the channel and then the session releases the connection even when the
            // transfer threw.
            if (channel != null)
                channel.disconnect();
            if (session != null)
                session.disconnect();

        }
		
	}

    private static boolean isInside(java.io.File base, java.io.File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return !targetPath.equals(basePath) && targetPath.startsWith(basePath + java.io.File.separator);
    }

    /**
     * Returns 0, -1 or any other first byte (such as the header's 'C') unchanged. On 1 or 2 it
     * reads the message up to the newline and throws with it.
     */
    static int checkAck(InputStream in) throws IOException {
        int b = in.read();
        // b may be 0 for success,
        //          1 for error,
        //          2 for fatal error,
        //          -1
        if (b == 0)
            return b;
        if (b == -1)
            return b;

        if (b == 1 || b == 2) {
            StringBuffer sb = new StringBuffer();
            int c;
            do {
                c = in.read();
                sb.append((char) c);
            } while (c != '\n');
            if (b == 1) { // error
                AtgL.d("atg", sb.toString());
            }
            if (b == 2) { // fatal error
                AtgL.d("atg", sb.toString());
            }
            // the server's message, e.g. a missing file, fails this file's download
            throw new IOException(sb.toString().trim());
        }
        return b;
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
