/*
 * Holds one feed entry as text, with a flag and the login to use when fetching it. It is
 * Serializable, so it can be written out whole.
 */
package hu.galnedor.atg.activity.rss;

import java.io.Serializable;

/**
 * One item of an RSS feed, with the feed's credentials for fetching its torrent.
 */
public class RssItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String link;
	private String pubDate;
	private String comments;
	/**
	 * When false, userName and password are still stored as given; this class does not clear them.
	 */
	private boolean needsAuth;
	private String userName;
	private String password;

	public RssItem(String title, String link, String pubDate, String comments, boolean needsAuth,
			String userName, String password) {
		this.title = title;
		this.link = link;
		this.pubDate = pubDate;
		this.comments = comments;
		this.needsAuth = needsAuth;
		this.userName = userName;
		this.password = password;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getPubDate() {
		return pubDate;
	}

	public String getComments() {
		return comments;
	}

	/**
	 * comments is the only field with a setter; everything else is fixed by the constructor.
	 */
	public void setComments(String comments) {
		this.comments = comments;
	}

	public boolean isNeedsAuth() {
		return needsAuth;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}
