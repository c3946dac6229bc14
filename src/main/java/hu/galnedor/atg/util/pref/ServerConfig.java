/*
 * Holds one server login that only the constructor sets; the getters read the four values back
 * unchanged and unchecked.
 */
package hu.galnedor.atg.util.pref;

import java.io.Serializable;

/**
 * Where and as whom the SCP / SFTP or FTP downloads log in. The port is kept as entered.
 */
public class ServerConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private String host;
	/**
	 * The port is kept as a String, so an empty or non-numeric port is stored without error.
	 */
	private String port;
	private String username;
	private String password;

	public ServerConfig(String host, String port, String username, String password) {
		this.host = host;
		this.port = port;
		this.username = username;
		this.password = password;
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
}
