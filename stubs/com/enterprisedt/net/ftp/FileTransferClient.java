/*
 * Replacement for edtFTPj's FileTransferClient, which no registry serves: only the members the
 * app calls, handing the work on to commons-net's FTPClient.
 */
package com.enterprisedt.net.ftp;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Delegates to one commons-net FTPClient: the setters only store host, port (21 by default) and
 * login until connect, which disconnects on a refused login and otherwise sets passive binary
 * mode.
 */
public class FileTransferClient {

	private final FTPClient client = new FTPClient();
	private final AdvancedGeneralSettings advancedSettings = new AdvancedGeneralSettings(client);
	private String remoteHost;
	private int remotePort = 21;
	private String userName;
	private String password;

	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}

	public void setRemotePort(int remotePort) {
		this.remotePort = remotePort;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public AdvancedGeneralSettings getAdvancedSettings() {
		return advancedSettings;
	}

	/**
	 * Connects and logs in, in passive binary mode.
	 */
	public void connect() throws IOException {
		client.connect(remoteHost, remotePort);
		if (!client.login(userName, password)) {
			String reply = client.getReplyString();
			client.disconnect();
			throw new IOException("FTP login failed: " + reply);
		}
		client.enterLocalPassiveMode();
		client.setFileType(FTP.BINARY_FILE_TYPE);
	}

	public InputStream downloadStream(String remoteFile) throws IOException {
		InputStream in = client.retrieveFileStream(remoteFile);
		if (in == null) {
			throw new IOException("FTP download failed: " + client.getReplyString());
		}
		return in;
	}

	public void disconnect() throws IOException {
		if (client.isConnected()) {
			client.disconnect();
		}
	}
}
