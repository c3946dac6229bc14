/*
 * Serializable bean for one feed. The no-argument constructor with the setters fills it field by
 * field, and the five-argument constructor fills it in one call. The getters return each stored
 * value with no checks or conversion.
 */
package hu.galnedor.atg.util.pref;

import java.io.Serializable;

/**
 * One RSS feed configuration: its short name, URL and the credentials the feed needs.
 */
public class RssConfig implements Serializable {

	/**
	 * A fixed serial version keeps earlier serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String url;
	/**
	 * When this is false, username and password are still stored as given; nothing here clears or
	 * checks them.
	 */
	private boolean needsAuthentication;
	private String username;
	private String password;

	public RssConfig() {
	}

	public RssConfig(String name, String url, boolean needsAuthentication, String username, String password) {
		this.name = name;
		this.url = url;
		this.needsAuthentication = needsAuthentication;
		this.username = username;
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isNeedsAuthentication() {
		return needsAuthentication;
	}

	public void setNeedsAuthentication(boolean needsAuthentication) {
		this.needsAuthentication = needsAuthentication;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
