/*
 * Checked exception for a failed HTTP exchange. Besides the usual message and cause constructors,
 * it can carry an integer response code, which stays 0 unless the int constructor or the setter
 * supplies one.
 */
package hu.galnedor.atg.util.http;

public class HttpCommunicationException extends Exception {
    
	private static final long serialVersionUID = -3876972767411416316L;
	
	/**
	 * Stays 0 when any constructor other than the int one is used.
	 */
	private int responseCode;

    public HttpCommunicationException() {
        super();
    }

    public HttpCommunicationException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public HttpCommunicationException(String detailMessage) {
        super(detailMessage);
    }

    public HttpCommunicationException(Throwable throwable) {
        super(throwable);
    }
    
    /**
     * Records only the code; message and cause stay null.
     */
    public HttpCommunicationException(int responseCode) {
        super();
        this.responseCode = responseCode;
    }

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
}
