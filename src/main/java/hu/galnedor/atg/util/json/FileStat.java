/*
 * Serializable holder for three per-file values read from a JSON object: bytes completed, a wanted
 * flag and a priority. The static factory builds a fresh instance and fills it, and the setters
 * let callers change the values afterwards.
 */
package hu.galnedor.atg.util.json;

import hu.galnedor.atg.util.json.base.JSONException;
import hu.galnedor.atg.util.json.base.JSONObject;

import java.io.Serializable;

public class FileStat implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long bytesCompleted;

    private Boolean wanted;

    private Long priority;

    public Long getBytesCompleted() {
        return bytesCompleted;
    }

    public void setBytesCompleted(Long bytesCompleted) {
        this.bytesCompleted = bytesCompleted;
    }

    public Boolean isWanted() {
        return wanted;
    }

    public void setWanted(Boolean wanted) {
        this.wanted = wanted;
    }

    public Long getPriority() {
        return priority;
    }

    public void setPriority(Long priority) {
        this.priority = priority;
    }

    /**
     * Reads the three keys in order into a new instance. Any JSONException from a getter
     * propagates, so no partly filled FileStat is returned.
     */
    public static FileStat jsonDeserialize(JSONObject job) throws JSONException {
        FileStat ret = new FileStat();

        ret.setBytesCompleted(job.getLong("bytesCompleted"));
        ret.setWanted(job.getBoolean("wanted"));
        ret.setPriority(job.getLong("priority"));

        return ret;
    }

}
