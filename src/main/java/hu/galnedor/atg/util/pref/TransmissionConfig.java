/*
 * Describes one Transmission connection: a name, the server URL, optional credentials with a flag
 * saying whether they are needed, and optional SCP and FTP server settings with flags that allow
 * FTP, SFTP or SCP downloads. It is Serializable so an instance can be written out and read back
 * whole, and the fixed serialVersionUID keeps stored instances readable as long as the field
 * layout stays compatible.
 */
package hu.galnedor.atg.util.pref;

import java.io.Serializable;

public class TransmissionConfig implements Serializable {

    /**
     * Changing this value makes earlier serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 6200567080268484193L;

    /**
     * Leaves every field at its declared default: authentication off, credentials and server
     * configs null, all download flags false, and name and URL null.
     */
    public TransmissionConfig() {
    }

    /**
     * Sets only the name, URL and credential fields; the SCP and FTP configs stay null and all
     * three download flags stay false.
     */
    public TransmissionConfig(String name, String transmissionUrl,
            boolean transmissionAuthenticationNeeded,
            String transmissionUsername, String transmissionPassword) {
        this.name = name;
        this.transmissionAuthenticationNeeded = transmissionAuthenticationNeeded;
        this.transmissionUsername = transmissionUsername;
        this.transmissionPassword = transmissionPassword;
        this.transmissionUrl = transmissionUrl;
    }

    /**
     * Sets every field. The parameter order puts sftpDownloadAllowed before scpDownloadAllowed, so
     * callers that pass booleans by position must follow that order.
     */
    public TransmissionConfig(String name, String transmissionUrl,
            boolean transmissionAuthenticationNeeded,
            String transmissionUsername, String transmissionPassword,
            ServerConfig scpConfig, ServerConfig ftpConfig,
            boolean ftpDownloadAllowed, boolean sftpDownloadAllowed,
            boolean scpDownloadAllowed) {
        this.name = name;
        this.transmissionAuthenticationNeeded = transmissionAuthenticationNeeded;
        this.transmissionUsername = transmissionUsername;
        this.transmissionPassword = transmissionPassword;
        this.transmissionUrl = transmissionUrl;
        this.scpConfig = scpConfig;
        this.ftpConfig = ftpConfig;
        this.ftpDownloadAllowed = ftpDownloadAllowed;
        this.scpDownloadAllowed = scpDownloadAllowed;
        this.sftpDownloadAllowed = sftpDownloadAllowed;
    }

    /**
     * Field initializers run before the constructor bodies, so the assignments in the constructors
     * replace these defaults.
     */
    private boolean transmissionAuthenticationNeeded = false;

    /**
     * Username and password are plain String fields, so they are written out with the rest of the
     * object when it is serialized.
     */
    private String transmissionUsername = null;

    private String transmissionPassword = null;

    /**
     * There is one ServerConfig for SCP and one for FTP; no separate config field exists for SFTP,
     * although an SFTP download flag does.
     */
    private ServerConfig scpConfig = null;

    private ServerConfig ftpConfig = null;

    private boolean ftpDownloadAllowed = false;

    private boolean sftpDownloadAllowed = false;

    private boolean scpDownloadAllowed = false;

    private String name;

    private String transmissionUrl;

    public boolean isTransmissionAuthenticationNeeded() {
        return transmissionAuthenticationNeeded;
    }

    public void setTransmissionAuthenticationNeeded(
            boolean transmissionAuthenticationNeeded) {
        this.transmissionAuthenticationNeeded = transmissionAuthenticationNeeded;
    }

    public String getTransmissionUsername() {
        return transmissionUsername;
    }

    public void setTransmissionUsername(String transmissionUsername) {
        this.transmissionUsername = transmissionUsername;
    }

    public String getTransmissionPassword() {
        return transmissionPassword;
    }

    public void setTransmissionPassword(String transmissionPassword) {
        this.transmissionPassword = transmissionPassword;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTransmissionUrl() {
        return transmissionUrl;
    }

    public void setTransmissionUrl(String transmissionUrl) {
        this.transmissionUrl = transmissionUrl;
    }

    public ServerConfig getScpConfig() {
        return scpConfig;
    }

    public void setScpConfig(ServerConfig scpConfig) {
        this.scpConfig = scpConfig;
    }

    public ServerConfig getFtpConfig() {
        return ftpConfig;
    }

    public void setFtpConfig(ServerConfig ftpConfig) {
        this.ftpConfig = ftpConfig;
    }

    public boolean isFtpDownloadAllowed() {
        return ftpDownloadAllowed;
    }

    public void setFtpDownloadAllowed(boolean ftpDownloadAllowed) {
        this.ftpDownloadAllowed = ftpDownloadAllowed;
    }

    public boolean isSftpDownloadAllowed() {
        return sftpDownloadAllowed;
    }

    public void setSftpDownloadAllowed(boolean sftpDownloadAllowed) {
        this.sftpDownloadAllowed = sftpDownloadAllowed;
    }

    public boolean isScpDownloadAllowed() {
        return scpDownloadAllowed;
    }

    public void setScpDownloadAllowed(boolean scpDownloadAllowed) {
        this.scpDownloadAllowed = scpDownloadAllowed;
    }
}
