/*
 * Bundles everything one download needs into a single Serializable value. The constructor fills
 * every field and the getters only read them back, so the request's own fields never change after
 * it is built.
 */
package hu.galnedor.atg.activity.download;

import hu.galnedor.atg.util.json.TorrentGet;

import java.io.Serializable;

/**
 * What to download and from where: the torrent (its download dir, name and files), the server
 * and its login, the type (SCP, SFTP or FTP), "single" for a single file, the folder on the
 * phone, and the app's known hosts file that keeps the SSH servers' keys.
 */
public class DownloadRequest implements Serializable {

	/**
	 * Fixed version number for Java serialization. TorrentGet, the only field that is not a
	 * String, is Serializable too, so the whole request can be written as one object.
	 */
	private static final long serialVersionUID = 1L;

	private TorrentGet torrentGet;
	private String host;
	/**
	 * The port stays as text here, and nothing in this class parses or checks it.
	 */
	private String port;
	private String username;
	private String password;
	private String type;
	private String single;
	private String downloadFolder;
	private String knownHosts;

	public DownloadRequest(TorrentGet torrentGet, String host, String port, String username, String password,
			String type, String single, String downloadFolder, String knownHosts) {
		this.torrentGet = torrentGet;
		this.host = host;
		this.port = port;
		this.username = username;
		this.password = password;
		this.type = type;
		this.single = single;
		this.downloadFolder = downloadFolder;
		this.knownHosts = knownHosts;
	}

	public TorrentGet getTorrentGet() {
		return torrentGet;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getType() {
		return type;
	}

	public String getSingle() {
		return single;
	}

	public String getDownloadFolder() {
		return downloadFolder;
	}

	public String getKnownHosts() {
		return knownHosts;
	}
}
