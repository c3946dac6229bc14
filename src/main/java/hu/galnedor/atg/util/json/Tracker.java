/*
 * Maps one tracker JSON object to its two URLs.
 */
package hu.galnedor.atg.util.json;

import hu.galnedor.atg.util.json.base.JSONException;
import hu.galnedor.atg.util.json.base.JSONObject;

import java.io.Serializable;

/**
 * One tracker of a torrent: its announce and scrape URLs.
 */
public class Tracker implements Serializable {

    private static final long serialVersionUID = 1L;

    private String announce;

    private String scrape;

    public String getAnnounce() {
        return announce;
    }

    public void setAnnounce(String announce) {
        this.announce = announce;
    }

    public String getScrape() {
        return scrape;
    }

    public void setScrape(String scrape) {
        this.scrape = scrape;
    }

    /**
     * Both keys are required strings. A missing key, a JSON null or a value that is not a string
     * throws JSONException, which fails the whole torrent in TorrentGet.jsonDeserialize.
     */
    public static Tracker jsonDeserialize(JSONObject job) throws JSONException {
        Tracker ret = new Tracker();

        ret.setAnnounce(job.getString("announce"));
        ret.setScrape(job.getString("scrape"));

        return ret;
    }

}
