/*
 * Replacement for edtFTPj's advanced settings of a FileTransferClient: only the control
 * encoding, handed on to commons-net's FTPClient.
 */
package com.enterprisedt.net.ftp;

import org.apache.commons.net.ftp.FTPClient;

public class AdvancedGeneralSettings {

	private final FTPClient client;

	AdvancedGeneralSettings(FTPClient client) {
		this.client = client;
	}

	public void setControlEncoding(String encoding) {
		client.setControlEncoding(encoding);
	}
}
