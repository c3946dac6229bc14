/*
 * Plain bean of six strings filled through setters. Nothing here parses the size, date or counts,
 * so a caller must convert them itself before doing arithmetic.
 */
package hu.galnedor.atg.util.json;

import java.io.Serializable;

/**
 * One hit of a torrent site search: title, link (a magnet link or torrent URL), date, size and
 * the seed and leecher counts, all as the site writes them.
 */
public class SearchResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;

    private String link;

    private String pubDate;

    /**
     * A new SearchResult starts with every field null until its setter is called.
     */
    private String length;

    private String seeds;

    /**
     * seeds and leechers are strings too, so "12" and "1,234" are both kept unchanged.
     */
    private String leechers;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getSeeds() {
        return seeds;
    }

    public void setSeeds(String seeds) {
        this.seeds = seeds;
    }

    public String getLeechers() {
        return leechers;
    }

    public void setLeechers(String leechers) {
        this.leechers = leechers;
    }

}
