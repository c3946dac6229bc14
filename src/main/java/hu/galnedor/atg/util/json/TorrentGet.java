/*
 * Turns one torrent object of a torrent-get reply into a bean. jsonDeserialize copies each key
 * that is present through its setter and builds File, Peer and Tracker lists from the nested
 * arrays. The bean is Serializable along with its nested types. Its hashCode lets copies of the
 * same download be matched by name, folder and file names.
 */
package hu.galnedor.atg.util.json;

import hu.galnedor.atg.util.json.base.JSONArray;
import hu.galnedor.atg.util.json.base.JSONException;
import hu.galnedor.atg.util.json.base.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One torrent as torrent-get returns it. Only the requested fields come back (and the daemon
 * leaves out those it does not know), so a key that is absent leaves its field null.
 */
public class TorrentGet implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every number is boxed, so an absent key reads null, not 0. Callers must check for null
     * before unboxing, or they get a NullPointerException.
     */
    private Long addedDate;

    private Long bandwidthPriority;

    private String downloadDir;

    private Long downloadedEver;

    private Long error;

    private String errorString;

    /**
     * Null means the key was absent; an empty JSON array gives an empty list instead.
     */
    private List<File> files;

    private Long haveValid;

    private Long id;

    private String name;

    private List<Peer> peers;

    /**
     * The peer counts are separate fields from the peers list, and nothing here keeps them in
     * step.
     */
    private Long peersConnected;

    private Long peersGettingFromUs;

    private Long peersKnown;

    private Long peersSendingToUs;

    private Long rateDownload;

    private Long rateUpload;

    /**
     * recheckProgress and uploadRatio are read with getDouble, which also accepts a whole number
     * such as 0 and turns it into 0.0.
     */
    private Double recheckProgress;

    private Long status;

    private Long totalSize;

    private List<Tracker> trackers;

    private Double uploadRatio;

    private Long uploadedEver;

    public Long getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(Long addedDate) {
        this.addedDate = addedDate;
    }

    public Long getBandwidthPriority() {
        return bandwidthPriority;
    }

    public void setBandwidthPriority(Long bandwidthPriority) {
        this.bandwidthPriority = bandwidthPriority;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public Long getDownloadedEver() {
        return downloadedEver;
    }

    public void setDownloadedEver(Long downloadedEver) {
        this.downloadedEver = downloadedEver;
    }

    public Long getError() {
        return error;
    }

    public void setError(Long error) {
        this.error = error;
    }

    public String getErrorString() {
        return errorString;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    /**
     * Returns the stored list itself, so adding to it changes this torrent's hash.
     */
    public List<File> getFiles() {
        return files;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    public Long getHaveValid() {
        return haveValid;
    }

    public void setHaveValid(Long haveValid) {
        this.haveValid = haveValid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Peer> getPeers() {
        return peers;
    }

    public void setPeers(List<Peer> peers) {
        this.peers = peers;
    }

    public Long getPeersConnected() {
        return peersConnected;
    }

    public void setPeersConnected(Long peersConnected) {
        this.peersConnected = peersConnected;
    }

    public Long getPeersGettingFromUs() {
        return peersGettingFromUs;
    }

    public void setPeersGettingFromUs(Long peersGettingFromUs) {
        this.peersGettingFromUs = peersGettingFromUs;
    }

    public Long getPeersKnown() {
        return peersKnown;
    }

    public void setPeersKnown(Long peersKnown) {
        this.peersKnown = peersKnown;
    }

    public Long getPeersSendingToUs() {
        return peersSendingToUs;
    }

    public void setPeersSendingToUs(Long peersSendingToUs) {
        this.peersSendingToUs = peersSendingToUs;
    }

    public Long getRateDownload() {
        return rateDownload;
    }

    public void setRateDownload(Long rateDownload) {
        this.rateDownload = rateDownload;
    }

    public Long getRateUpload() {
        return rateUpload;
    }

    public void setRateUpload(Long rateUpload) {
        this.rateUpload = rateUpload;
    }

    public Double getRecheckProgress() {
        return recheckProgress;
    }

    public void setRecheckProgress(Double recheckProgress) {
        this.recheckProgress = recheckProgress;
    }

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public Long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    public List<Tracker> getTrackers() {
        return trackers;
    }

    public void setTrackers(List<Tracker> trackers) {
        this.trackers = trackers;
    }

    public Double getUploadRatio() {
        return uploadRatio;
    }

    public void setUploadRatio(Double uploadRatio) {
        this.uploadRatio = uploadRatio;
    }

    public Long getUploadedEver() {
        return uploadedEver;
    }

    public void setUploadedEver(Long uploadedEver) {
        this.uploadedEver = uploadedEver;
    }

    /**
     * Copies of one download request (through a Bundle, or narrowed to one file) share a hash:
     * the name, the download dir and the file names. DownloadStateStore finds with it what is
     * already on the download list.
     */
    @Override
    public int hashCode() {
        // A null name or dir is appended as the text "null". For name "a", dir "/d" and files "x"
        // and "y", the text is "a|/d|x|y", hashed with String.hashCode.
        StringBuilder sb = new StringBuilder().append(name).append('|').append(downloadDir);
        // Without files the text holds just the name and dir, so a copy with no file list hashes
        // differently from one that has files.
        if (files != null) {
            for (File file : files) {
                sb.append('|').append(file.getName());
            }
        }
        // Only these text parts count, so two beans with different rates or ids but the same name,
        // folder and files hash the same.
        return sb.toString().hashCode();
    }

    /**
     * Starts from an empty bean and copies only the keys that are present, so a partial field list
     * from the daemon gives a partial bean. A key present with a JSON null still passes has, but
     * then fails the type check and throws JSONException.
     */
    public static TorrentGet jsonDeserialize(JSONObject job) throws JSONException {
        TorrentGet ret = new TorrentGet();

        // Every field follows the same check-then-copy step; without the has check, each absent
        // key would throw JSONException.
        if (job.has("addedDate")) {
            // getLong accepts any number and truncates it, so 3.7 becomes 3.
            ret.setAddedDate(job.getLong("addedDate"));
        }
        if (job.has("bandwidthPriority")) {
            ret.setBandwidthPriority(job.getLong("bandwidthPriority"));
        }
        if (job.has("downloadDir")) {
            ret.setDownloadDir(job.getString("downloadDir"));
        }
        if (job.has("downloadedEver")) {
            ret.setDownloadedEver(job.getLong("downloadedEver"));
        }
        // error and errorString are read independently, so either may be present without the
        // other.
        if (job.has("error")) {
            ret.setError(job.getLong("error"));
        }
        if (job.has("errorString")) {
            ret.setErrorString(job.getString("errorString"));
        }
        // Each element must be an object. File.jsonDeserialize needs name, length and
        // bytesCompleted, so one incomplete file fails the whole torrent.
        if (job.has("files")) {
            JSONArray array = job.getJSONArray("files");
            // The list keeps the array's order.
            List<File> list = new ArrayList<File>();
            for (int i = 0; i < array.length(); i++) {
                list.add(File.jsonDeserialize(array.getJSONObject(i)));
            }
            // setFiles runs only after the whole array has parsed, so a failure partway leaves
            // files unset on a bean that is never returned.
            ret.setFiles(list);
        }
        if (job.has("haveValid")) {
            ret.setHaveValid(job.getLong("haveValid"));
        }
        // The id is optional here like every other field, so a bean may come back with no id.
        if (job.has("id")) {
            ret.setId(job.getLong("id"));
        }
        if (job.has("name")) {
            ret.setName(job.getString("name"));
        }
        // Same pattern as for files, element by element in array order; any element that fails
        // aborts the whole call.
        if (job.has("peers")) {
            JSONArray array = job.getJSONArray("peers");
            List<Peer> list = new ArrayList<Peer>();
            for (int i = 0; i < array.length(); i++) {
                list.add(Peer.jsonDeserialize(array.getJSONObject(i)));
            }
            ret.setPeers(list);
        }
        if (job.has("peersConnected")) {
            ret.setPeersConnected(job.getLong("peersConnected"));
        }
        if (job.has("peersGettingFromUs")) {
            ret.setPeersGettingFromUs(job.getLong("peersGettingFromUs"));
        }
        if (job.has("peersKnown")) {
            ret.setPeersKnown(job.getLong("peersKnown"));
        }
        if (job.has("peersSendingToUs")) {
            ret.setPeersSendingToUs(job.getLong("peersSendingToUs"));
        }
        if (job.has("rateDownload")) {
            ret.setRateDownload(job.getLong("rateDownload"));
        }
        if (job.has("rateUpload")) {
            ret.setRateUpload(job.getLong("rateUpload"));
        }
        if (job.has("recheckProgress")) {
            ret.setRecheckProgress(job.getDouble("recheckProgress"));
        }
        if (job.has("status")) {
            ret.setStatus(job.getLong("status"));
        }
        if (job.has("totalSize")) {
            ret.setTotalSize(job.getLong("totalSize"));
        }
        // Each tracker needs both announce and scrape as strings, or the call fails.
        if (job.has("trackers")) {
            JSONArray array = job.getJSONArray("trackers");
            List<Tracker> list = new ArrayList<Tracker>();
            for (int i = 0; i < array.length(); i++) {
                list.add(Tracker.jsonDeserialize(array.getJSONObject(i)));
            }
            ret.setTrackers(list);
        }
        if (job.has("uploadRatio")) {
            ret.setUploadRatio(job.getDouble("uploadRatio"));
        }
        if (job.has("uploadedEver")) {
            ret.setUploadedEver(job.getLong("uploadedEver"));
        }

        return ret;
    }

}
