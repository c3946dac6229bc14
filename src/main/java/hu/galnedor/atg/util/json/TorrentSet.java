/*
 * Holds update values for torrents selected by the ids list. These are numeric limits and modes,
 * boolean limit flags, a location string, and lists of Long values for file wanted state, file
 * priorities and tracker changes. The class has no getters or setters.
 */
package hu.galnedor.atg.util.json;

import hu.galnedor.atg.util.json.base.JSONException;
import hu.galnedor.atg.util.json.base.JSONObject;

import java.util.List;

public class TorrentSet {

    private Long bandwidthPriority;

    private Long downloadLimit;

    private Boolean downloadLimited;

    /**
     * File selection and priority lists are held as List<Long>, and nothing here copies or
     * validates them.
     */
    private List<Long> filesUnwanted;

    private List<Long> filesWanted;

    private Boolean honorsSessionLimits;

    private List<Long> ids;

    private String location;

    private Long peerLimit;

    private List<Long> priorityHigh;

    private List<Long> priorityLow;

    private List<Long> priorityNormal;

    private Long queuePosition;

    private Long seedIdleLimit;

    private Long seedIdleMode;

    private Double seedRatioLimit;

    private Long seedRatioMode;

    private List<Long> trackerAdd;

    private List<Long> trackerRemove;

    private List<Long> trackerReplace;

    private Long uploadLimit;

    private Boolean uploadLimited;

    /**
     * Declared to return TorrentGet, not TorrentSet.
     */
    public static TorrentGet jsonDeserialize(JSONObject job) throws JSONException {
        return null;
    }

}
