/*
 * Mutable record of one operation. The constructor sets its type and state and stamps the start,
 * and later setters fill in the end, the time taken, the error and the repeat flag.
 */
package hu.galnedor.atg.util;

import java.util.Date;

/**
 * One background operation as the background-operations screen shows it. The start time is the
 * time it was made; the execution time is in seconds.
 */
public class ATGThreadVO {

	/**
	 * Values for state; the setter accepts any int without checking it against these.
	 */
	public static final int STATE_PROCESSING = 0;
	public static final int STATE_FINISHED = 1;
	public static final int STATE_FAILED = 2;

	private String type;
	private Date start = new Date();
	/**
	 * Null until setEnd is called; nothing here sets it from the state.
	 */
	private Date end;
	private int state;
	/**
	 * Boxed, so it reads null until setExecutionTime is called.
	 */
	private Double executionTime;
	private String errorMessage;
	private boolean repeatingThread;

	public ATGThreadVO(String type, int state) {
		this.type = type;
		this.state = state;
	}

	public String getType() {
		return type;
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Double getExecutionTime() {
		return executionTime;
	}

	public void setExecutionTime(double executionTime) {
		this.executionTime = Double.valueOf(executionTime);
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * An error also raises the store's flag, so the screens show the error footer.
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
		ATGThreadStore.getInstance().setError(true);
	}

	public boolean isRepeatingThread() {
		return repeatingThread;
	}

	public void setRepeatingThread(boolean repeatingThread) {
		this.repeatingThread = repeatingThread;
	}
}
