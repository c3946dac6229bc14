/*
 * Serializable snapshot of session settings and status, read from one JSON object whose keys are
 * mostly hyphenated, such as alt-speed-down. jsonDeserialize creates an empty instance and calls
 * one setter per key, so each field mirrors exactly one key. Every instance field is a boxed Long,
 * Boolean, Double or String, so a fresh instance reports null from every getter except the
 * free-space one, which substitutes -1. Boolean getters use the get prefix, unlike the is-style
 * getters in FileStat and Peer. The accessors do no validation or conversion beyond that one
 * default.
 */
package hu.galnedor.atg.util.json;

import hu.galnedor.atg.util.json.base.JSONException;
import hu.galnedor.atg.util.json.base.JSONObject;

import java.io.Serializable;

public class SessionStat implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The seven alt-speed fields come from the matching alt-speed-* keys. The begin, end and day
     * values are kept as raw Long numbers, with no unit conversion or range check in this class.
     */
    private Long altSpeedDown;

    private Boolean altSpeedEnabled;

    private Long altSpeedTimeBegin;

    private Boolean altSpeedTimeEnabled;

    private Long altSpeedTimeEnd;

    private Long altSpeedTimeDay;

    private Long altSpeedUp;

    /**
     * Blocklist URL, enable flag and size are read from the blocklist-url, blocklist-enabled and
     * blocklist-size keys. The three are stored independently, so the flag does not clear or guard
     * the other two.
     */
    private String blocklistUrl;

    private Boolean blocklistEnabled;

    private Long blocklistSize;

    /**
     * Read from cache-size-mb and stored as the number the JSON carries, with no scaling.
     */
    private Long cacheSizeMb;

    /**
     * configDir, downloadDir and incompleteDir are path strings kept exactly as the JSON gives
     * them. Nothing here checks, resolves or normalises them.
     */
    private String configDir;

    private String downloadDir;

    /**
     * Unlike every other field, this one has a read-time default: getDownloadDirFreeSpace returns
     * -1 while it is null. Through the getter, an absent value and a real -1 therefore look the
     * same.
     */
    private Long downloadDirFreeSpace;

    /**
     * The download and seed queue sizes each pair with a separate enable flag. The size is stored
     * even when its flag is false, and nothing here ties the two together.
     */
    private Long downloadQueueSize;

    private Boolean downloadQueueEnabled;

    private Boolean dhtEnabled;

    /**
     * Kept as a plain string, not an enum, so any value the JSON holds under the encryption key is
     * accepted unchanged.
     */
    private String encryption;

    /**
     * idleSeedingLimit and queueStalledMinutes are plain Long values whose enable flags are
     * separate Boolean fields, read from the matching -enabled keys.
     */
    private Long idleSeedingLimit;

    private Boolean idleSeedingLimitEnabled;

    private String incompleteDir;

    private Boolean incompleteDirEnabled;

    private Boolean lpdEnabled;

    /**
     * Global and per-torrent peer limits come from peer-limit-global and peer-limit-per-torrent.
     * No relation between the two is enforced here.
     */
    private Long peerLimitGlobal;

    private Long peerLimitPerTorrent;

    private Boolean pexEnabled;

    /**
     * Stored as a Long like the other numeric settings; peerPortRandomOnStart is a separate flag
     * read next to it.
     */
    private Long peerPort;

    private Boolean peerPortRandomOnStart;

    private Boolean portForwardingEnabled;

    private Boolean queueStalledEnabled;

    private Long queueStalledMinutes;

    private Boolean renamePartialFiles;

    /**
     * rpcVersion and rpcVersionMinimum are kept as two independent Longs read from rpc-version and
     * rpc-version-minimum. Nothing in this class compares them.
     */
    private Long rpcVersion;

    private Long rpcVersionMinimum;

    /**
     * The done-script filename and its enable flag are read from script-torrent-done-filename and
     * script-torrent-done-enabled.
     */
    private String scriptTorrentDoneFilename;

    private Boolean scriptTorrentDoneEnabled;

    /**
     * The only Double field. It is read with getDouble from the camelCase key seedRatioLimit, not
     * from a hyphenated one.
     */
    private Double seedRatioLimit;

    private Boolean seedRatioLimited;

    private Long seedQueueSize;

    private Boolean seedQueueEnabled;

    /**
     * Each speed limit pairs with its own enable flag. The limit number is kept whatever the flag
     * says.
     */
    private Long speedLimitDown;

    private Boolean speedLimitDownEnabled;

    private Long speedLimitUp;

    private Boolean speedLimitUpEnabled;

    private Boolean startAddedTorrents;

    private Boolean trashOriginalTorrentFiles;

    private Boolean utpEnabled;

    /**
     * Read from the version key as a string, separate from the numeric rpc-version fields.
     */
    private String version;

    public Long getAltSpeedDown() {
        return altSpeedDown;
    }

    public void setAltSpeedDown(Long altSpeedDown) {
        this.altSpeedDown = altSpeedDown;
    }

    /**
     * Returns the boxed value, so callers unboxing it into boolean must handle null on an unfilled
     * instance.
     */
    public Boolean getAltSpeedEnabled() {
        return altSpeedEnabled;
    }

    public void setAltSpeedEnabled(Boolean altSpeedEnabled) {
        this.altSpeedEnabled = altSpeedEnabled;
    }

    public Long getAltSpeedTimeBegin() {
        return altSpeedTimeBegin;
    }

    public void setAltSpeedTimeBegin(Long altSpeedTimeBegin) {
        this.altSpeedTimeBegin = altSpeedTimeBegin;
    }

    public Boolean getAltSpeedTimeEnabled() {
        return altSpeedTimeEnabled;
    }

    public void setAltSpeedTimeEnabled(Boolean altSpeedTimeEnabled) {
        this.altSpeedTimeEnabled = altSpeedTimeEnabled;
    }

    public Long getAltSpeedTimeEnd() {
        return altSpeedTimeEnd;
    }

    public void setAltSpeedTimeEnd(Long altSpeedTimeEnd) {
        this.altSpeedTimeEnd = altSpeedTimeEnd;
    }

    public Long getAltSpeedTimeDay() {
        return altSpeedTimeDay;
    }

    public void setAltSpeedTimeDay(Long altSpeedTimeDay) {
        this.altSpeedTimeDay = altSpeedTimeDay;
    }

    public Long getAltSpeedUp() {
        return altSpeedUp;
    }

    public void setAltSpeedUp(Long altSpeedUp) {
        this.altSpeedUp = altSpeedUp;
    }

    public String getBlocklistUrl() {
        return blocklistUrl;
    }

    public void setBlocklistUrl(String blocklistUrl) {
        this.blocklistUrl = blocklistUrl;
    }

    public Boolean getBlocklistEnabled() {
        return blocklistEnabled;
    }

    public void setBlocklistEnabled(Boolean blocklistEnabled) {
        this.blocklistEnabled = blocklistEnabled;
    }

    public Long getBlocklistSize() {
        return blocklistSize;
    }

    public void setBlocklistSize(Long blocklistSize) {
        this.blocklistSize = blocklistSize;
    }

    public Long getCacheSizeMb() {
        return cacheSizeMb;
    }

    public void setCacheSizeMb(Long cacheSizeMb) {
        this.cacheSizeMb = cacheSizeMb;
    }

    public String getConfigDir() {
        return configDir;
    }

    public void setConfigDir(String configDir) {
        this.configDir = configDir;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public Long getDownloadQueueSize() {
        return downloadQueueSize;
    }

    public void setDownloadQueueSize(Long downloadQueueSize) {
        this.downloadQueueSize = downloadQueueSize;
    }

    public Boolean getDownloadQueueEnabled() {
        return downloadQueueEnabled;
    }

    public void setDownloadQueueEnabled(Boolean downloadQueueEnabled) {
        this.downloadQueueEnabled = downloadQueueEnabled;
    }

    public Boolean getDhtEnabled() {
        return dhtEnabled;
    }

    public void setDhtEnabled(Boolean dhtEnabled) {
        this.dhtEnabled = dhtEnabled;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public Long getIdleSeedingLimit() {
        return idleSeedingLimit;
    }

    public void setIdleSeedingLimit(Long idleSeedingLimit) {
        this.idleSeedingLimit = idleSeedingLimit;
    }

    public Boolean getIdleSeedingLimitEnabled() {
        return idleSeedingLimitEnabled;
    }

    public void setIdleSeedingLimitEnabled(Boolean idleSeedingLimitEnabled) {
        this.idleSeedingLimitEnabled = idleSeedingLimitEnabled;
    }

    public String getIncompleteDir() {
        return incompleteDir;
    }

    public void setIncompleteDir(String incompleteDir) {
        this.incompleteDir = incompleteDir;
    }

    public Boolean getIncompleteDirEnabled() {
        return incompleteDirEnabled;
    }

    public void setIncompleteDirEnabled(Boolean incompleteDirEnabled) {
        this.incompleteDirEnabled = incompleteDirEnabled;
    }

    public Boolean getLpdEnabled() {
        return lpdEnabled;
    }

    public void setLpdEnabled(Boolean lpdEnabled) {
        this.lpdEnabled = lpdEnabled;
    }

    public Long getPeerLimitGlobal() {
        return peerLimitGlobal;
    }

    public void setPeerLimitGlobal(Long peerLimitGlobal) {
        this.peerLimitGlobal = peerLimitGlobal;
    }

    public Long getPeerLimitPerTorrent() {
        return peerLimitPerTorrent;
    }

    public void setPeerLimitPerTorrent(Long peerLimitPerTorrent) {
        this.peerLimitPerTorrent = peerLimitPerTorrent;
    }

    public Boolean getPexEnabled() {
        return pexEnabled;
    }

    public void setPexEnabled(Boolean pexEnabled) {
        this.pexEnabled = pexEnabled;
    }

    public Long getPeerPort() {
        return peerPort;
    }

    public void setPeerPort(Long peerPort) {
        this.peerPort = peerPort;
    }

    public Boolean getPeerPortRandomOnStart() {
        return peerPortRandomOnStart;
    }

    public void setPeerPortRandomOnStart(Boolean peerPortRandomOnStart) {
        this.peerPortRandomOnStart = peerPortRandomOnStart;
    }

    public Boolean getPortForwardingEnabled() {
        return portForwardingEnabled;
    }

    public void setPortForwardingEnabled(Boolean portForwardingEnabled) {
        this.portForwardingEnabled = portForwardingEnabled;
    }

    public Boolean getQueueStalledEnabled() {
        return queueStalledEnabled;
    }

    public void setQueueStalledEnabled(Boolean queueStalledEnabled) {
        this.queueStalledEnabled = queueStalledEnabled;
    }

    public Long getQueueStalledMinutes() {
        return queueStalledMinutes;
    }

    public void setQueueStalledMinutes(Long queueStalledMinutes) {
        this.queueStalledMinutes = queueStalledMinutes;
    }

    public Boolean getRenamePartialFiles() {
        return renamePartialFiles;
    }

    public void setRenamePartialFiles(Boolean renamePartialFiles) {
        this.renamePartialFiles = renamePartialFiles;
    }

    public Long getRpcVersion() {
        return rpcVersion;
    }

    public void setRpcVersion(Long rpcVersion) {
        this.rpcVersion = rpcVersion;
    }

    public Long getRpcVersionMinimum() {
        return rpcVersionMinimum;
    }

    public void setRpcVersionMinimum(Long rpcVersionMinimum) {
        this.rpcVersionMinimum = rpcVersionMinimum;
    }

    public String getScriptTorrentDoneFilename() {
        return scriptTorrentDoneFilename;
    }

    public void setScriptTorrentDoneFilename(String scriptTorrentDoneFilename) {
        this.scriptTorrentDoneFilename = scriptTorrentDoneFilename;
    }

    public Boolean getScriptTorrentDoneEnabled() {
        return scriptTorrentDoneEnabled;
    }

    public void setScriptTorrentDoneEnabled(Boolean scriptTorrentDoneEnabled) {
        this.scriptTorrentDoneEnabled = scriptTorrentDoneEnabled;
    }

    public Double getSeedRatioLimit() {
        return seedRatioLimit;
    }

    public void setSeedRatioLimit(Double seedRatioLimit) {
        this.seedRatioLimit = seedRatioLimit;
    }

    public Boolean getSeedRatioLimited() {
        return seedRatioLimited;
    }

    public void setSeedRatioLimited(Boolean seedRatioLimited) {
        this.seedRatioLimited = seedRatioLimited;
    }

    public Long getSeedQueueSize() {
        return seedQueueSize;
    }

    public void setSeedQueueSize(Long seedQueueSize) {
        this.seedQueueSize = seedQueueSize;
    }

    public Boolean getSeedQueueEnabled() {
        return seedQueueEnabled;
    }

    public void setSeedQueueEnabled(Boolean seedQueueEnabled) {
        this.seedQueueEnabled = seedQueueEnabled;
    }

    public Long getSpeedLimitDown() {
        return speedLimitDown;
    }

    public void setSpeedLimitDown(Long speedLimitDown) {
        this.speedLimitDown = speedLimitDown;
    }

    public Boolean getSpeedLimitDownEnabled() {
        return speedLimitDownEnabled;
    }

    public void setSpeedLimitDownEnabled(Boolean speedLimitDownEnabled) {
        this.speedLimitDownEnabled = speedLimitDownEnabled;
    }

    public Long getSpeedLimitUp() {
        return speedLimitUp;
    }

    public void setSpeedLimitUp(Long speedLimitUp) {
        this.speedLimitUp = speedLimitUp;
    }

    public Boolean getSpeedLimitUpEnabled() {
        return speedLimitUpEnabled;
    }

    public void setSpeedLimitUpEnabled(Boolean speedLimitUpEnabled) {
        this.speedLimitUpEnabled = speedLimitUpEnabled;
    }

    public Boolean getStartAddedTorrents() {
        return startAddedTorrents;
    }

    public void setStartAddedTorrents(Boolean startAddedTorrents) {
        this.startAddedTorrents = startAddedTorrents;
    }

    public Boolean getTrashOriginalTorrentFiles() {
        return trashOriginalTorrentFiles;
    }

    public void setTrashOriginalTorrentFiles(Boolean trashOriginalTorrentFiles) {
        this.trashOriginalTorrentFiles = trashOriginalTorrentFiles;
    }

    public Boolean getUtpEnabled() {
        return utpEnabled;
    }

    public void setUtpEnabled(Boolean utpEnabled) {
        this.utpEnabled = utpEnabled;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Maps a null field to -1. For example, a new SessionStat returns -1 here, while after
     * setDownloadDirFreeSpace(5000L) it returns 5000. The -1l literal is a long that autoboxes to
     * Long.
     */
    public Long getDownloadDirFreeSpace() {
        return downloadDirFreeSpace == null ? -1l : downloadDirFreeSpace;
    }

    /**
     * Accepts null, which the getter then turns back into -1.
     */
    public void setDownloadDirFreeSpace(Long downloadDirFreeSpace) {
        this.downloadDirFreeSpace = downloadDirFreeSpace;
    }

    /**
     * Builds a new instance and copies each key through its setter. A JSONException from any
     * getter leaves the method before the return, so no partly filled SessionStat escapes. Key
     * strings must match the JSON exactly, because a misspelled key reads a different entry.
     */
    public static SessionStat jsonDeserialize(JSONObject job) throws JSONException {
        SessionStat sessionStat = new SessionStat();

        sessionStat.setAltSpeedDown(job.getLong("alt-speed-down"));
        sessionStat.setAltSpeedEnabled(job.getBoolean("alt-speed-enabled"));
        sessionStat.setAltSpeedTimeBegin(job.getLong("alt-speed-time-begin"));
        sessionStat.setAltSpeedTimeEnabled(job.getBoolean("alt-speed-time-enabled"));
        sessionStat.setAltSpeedTimeEnd(job.getLong("alt-speed-time-end"));
        sessionStat.setAltSpeedTimeDay(job.getLong("alt-speed-time-day"));
        sessionStat.setAltSpeedUp(job.getLong("alt-speed-up"));
        sessionStat.setBlocklistUrl(job.getString("blocklist-url"));
        sessionStat.setBlocklistEnabled(job.getBoolean("blocklist-enabled"));
        sessionStat.setBlocklistSize(job.getLong("blocklist-size"));
        sessionStat.setCacheSizeMb(job.getLong("cache-size-mb"));
        sessionStat.setConfigDir(job.getString("config-dir"));
        sessionStat.setDownloadDir(job.getString("download-dir"));
        // Stores the value as received; the -1 default in the getter applies only when the field
        // holds null.
        sessionStat.setDownloadDirFreeSpace(job.getLong("download-dir-free-space"));
        sessionStat.setDownloadQueueSize(job.getLong("download-queue-size"));
        sessionStat.setDownloadQueueEnabled(job.getBoolean("download-queue-enabled"));
        sessionStat.setDhtEnabled(job.getBoolean("dht-enabled"));
        sessionStat.setEncryption(job.getString("encryption"));
        sessionStat.setIdleSeedingLimit(job.getLong("idle-seeding-limit"));
        sessionStat.setIdleSeedingLimitEnabled(job.getBoolean("idle-seeding-limit-enabled"));
        sessionStat.setIncompleteDir(job.getString("incomplete-dir"));
        sessionStat.setIncompleteDirEnabled(job.getBoolean("incomplete-dir-enabled"));
        sessionStat.setLpdEnabled(job.getBoolean("lpd-enabled"));
        sessionStat.setPeerLimitGlobal(job.getLong("peer-limit-global"));
        sessionStat.setPeerLimitPerTorrent(job.getLong("peer-limit-per-torrent"));
        sessionStat.setPexEnabled(job.getBoolean("pex-enabled"));
        sessionStat.setPeerPort(job.getLong("peer-port"));
        sessionStat.setPeerPortRandomOnStart(job.getBoolean("peer-port-random-on-start"));
        sessionStat.setPortForwardingEnabled(job.getBoolean("port-forwarding-enabled"));
        sessionStat.setQueueStalledEnabled(job.getBoolean("queue-stalled-enabled"));
        sessionStat.setQueueStalledMinutes(job.getLong("queue-stalled-minutes"));
        sessionStat.setRenamePartialFiles(job.getBoolean("rename-partial-files"));
        sessionStat.setRpcVersion(job.getLong("rpc-version"));
        sessionStat.setRpcVersionMinimum(job.getLong("rpc-version-minimum"));
        sessionStat.setScriptTorrentDoneFilename(job.getString("script-torrent-done-filename"));
        sessionStat.setScriptTorrentDoneEnabled(job.getBoolean("script-torrent-done-enabled"));
        // These two keys are camelCase while nearly all others are hyphenated. Writing
        // seed-ratio-limit here would read a different key.
        sessionStat.setSeedRatioLimit(job.getDouble("seedRatioLimit"));
        sessionStat.setSeedRatioLimited(job.getBoolean("seedRatioLimited"));
        sessionStat.setSeedQueueSize(job.getLong("seed-queue-size"));
        sessionStat.setSeedQueueEnabled(job.getBoolean("seed-queue-enabled"));
        sessionStat.setSpeedLimitDown(job.getLong("speed-limit-down"));
        sessionStat.setSpeedLimitDownEnabled(job.getBoolean("speed-limit-down-enabled"));
        sessionStat.setSpeedLimitUp(job.getLong("speed-limit-up"));
        sessionStat.setSpeedLimitUpEnabled(job.getBoolean("speed-limit-up-enabled"));
        sessionStat.setStartAddedTorrents(job.getBoolean("start-added-torrents"));
        sessionStat.setTrashOriginalTorrentFiles(job.getBoolean("trash-original-torrent-files"));
        sessionStat.setUtpEnabled(job.getBoolean("utp-enabled"));
        // Last read before the instance is returned. Fields are filled in this order, which
        // follows the JSON keys rather than the field declarations, as downloadDirFreeSpace shows.
        sessionStat.setVersion(job.getString("version"));

        return sessionStat;
    }

}
