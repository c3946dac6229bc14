/*
 * Serializable value object for one peer entry read from a JSON object. It holds address and
 * client-name strings, eight Boolean state flags, a Long port, a Double progress value and two
 * Long rates. jsonDeserialize builds an instance and fills every field through its setter. The
 * getters and setters only read and write the matching field, with no conversion or checks.
 */
package hu.galnedor.atg.util.json;

import hu.galnedor.atg.util.json.base.JSONException;
import hu.galnedor.atg.util.json.base.JSONObject;

import java.io.Serializable;

public class Peer implements Serializable {

    private static final long serialVersionUID = 1L;

    private String address;

    private String clientName;

    /**
     * All flags are boxed Boolean, so on a Peer created with new and never filled they return
     * null. Unboxing such a result straight into a boolean throws NullPointerException.
     */
    private Boolean clientIsChoked;

    private Boolean clientIsInterested;

    /**
     * The four is-prefixed fields keep the prefix in their names, but their setters drop it, so
     * isDownloadingFrom is written by setDownloadingFrom.
     */
    private Boolean isDownloadingFrom;

    private Boolean isEncrypted;

    private Boolean isIncoming;

    private Boolean isUploadingTo;

    private Boolean peerIsChoked;

    private Boolean peerIsInterested;

    /**
     * Held as a Long, matching the getLong read in jsonDeserialize.
     */
    private Long port;

    /**
     * The only floating-point field, read with getDouble rather than getLong.
     */
    private Double progress;

    private Long rateToClient;

    private Long rateToPeer;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public Boolean isClientIsChoked() {
        return clientIsChoked;
    }

    public void setClientIsChoked(Boolean clientIsChoked) {
        this.clientIsChoked = clientIsChoked;
    }

    public Boolean isClientIsInterested() {
        return clientIsInterested;
    }

    public void setClientIsInterested(Boolean clientIsInterested) {
        this.clientIsInterested = clientIsInterested;
    }

    /**
     * Returns the boxed field unchanged, so it may be null.
     */
    public Boolean isDownloadingFrom() {
        return isDownloadingFrom;
    }

    public void setDownloadingFrom(Boolean isDownloadingFrom) {
        this.isDownloadingFrom = isDownloadingFrom;
    }

    public Boolean isEncrypted() {
        return isEncrypted;
    }

    public void setEncrypted(Boolean isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public Boolean isIncoming() {
        return isIncoming;
    }

    public void setIncoming(Boolean isIncoming) {
        this.isIncoming = isIncoming;
    }

    public Boolean isUploadingTo() {
        return isUploadingTo;
    }

    public void setUploadingTo(Boolean isUploadingTo) {
        this.isUploadingTo = isUploadingTo;
    }

    public Boolean isPeerIsChoked() {
        return peerIsChoked;
    }

    public void setPeerIsChoked(Boolean peerIsChoked) {
        this.peerIsChoked = peerIsChoked;
    }

    public Boolean isPeerIsInterested() {
        return peerIsInterested;
    }

    public void setPeerIsInterested(Boolean peerIsInterested) {
        this.peerIsInterested = peerIsInterested;
    }

    public Long getPort() {
        return port;
    }

    public void setPort(Long port) {
        this.port = port;
    }

    public Double getProgress() {
        return progress;
    }

    public void setProgress(Double progress) {
        this.progress = progress;
    }

    public Long getRateToClient() {
        return rateToClient;
    }

    public void setRateToClient(Long rateToClient) {
        this.rateToClient = rateToClient;
    }

    public Long getRateToPeer() {
        return rateToPeer;
    }

    public void setRateToPeer(Long rateToPeer) {
        this.rateToPeer = rateToPeer;
    }

    /**
     * Reads fourteen keys whose names equal the field names exactly, so a renamed field must keep
     * its key string here. Any JSONException from a getter propagates and no Peer is returned.
     */
    public static Peer jsonDeserialize(JSONObject job) throws JSONException {
        Peer ret = new Peer();

        ret.setAddress(job.getString("address"));
        ret.setClientName(job.getString("clientName"));
        ret.setClientIsChoked(job.getBoolean("clientIsChoked"));
        ret.setClientIsInterested(job.getBoolean("clientIsInterested"));
        // The key keeps the is prefix even though the setter name lacks it.
        ret.setDownloadingFrom(job.getBoolean("isDownloadingFrom"));
        ret.setEncrypted(job.getBoolean("isEncrypted"));
        ret.setIncoming(job.getBoolean("isIncoming"));
        ret.setUploadingTo(job.getBoolean("isUploadingTo"));
        ret.setPeerIsChoked(job.getBoolean("peerIsChoked"));
        ret.setPeerIsInterested(job.getBoolean("peerIsInterested"));
        ret.setPort(job.getLong("port"));
        ret.setProgress(job.getDouble("progress"));
        ret.setRateToClient(job.getLong("rateToClient"));
        ret.setRateToPeer(job.getLong("rateToPeer"));

        return ret;
    }

}
