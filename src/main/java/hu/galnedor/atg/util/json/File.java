/*
 * Maps one JSON object to a name, a size and a completed byte count.
 */
package hu.galnedor.atg.util.json;

import hu.galnedor.atg.util.json.base.JSONException;
import hu.galnedor.atg.util.json.base.JSONObject;

import java.io.Serializable;

/**
 * One file of a torrent: its path inside the torrent, its size and the bytes done.
 */
public class File implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private Long length;

    private Long bytesCompleted;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getLength() {
        return length;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public Long getBytesCompleted() {
        return bytesCompleted;
    }

    public void setBytesCompleted(Long bytesCompleted) {
        this.bytesCompleted = bytesCompleted;
    }

    /**
     * All three keys must be present and of the right type, or JSONException is thrown; unlike in
     * TorrentGet, no key is optional. getLong cuts off a fraction, so 10.9 becomes 10.
     */
    public static File jsonDeserialize(JSONObject job) throws JSONException {
        File ret = new File();

        ret.setName(job.getString("name"));
        ret.setLength(job.getLong("length"));
        ret.setBytesCompleted(job.getLong("bytesCompleted"));

        return ret;
    }

}
