/*
 * Thread subclass that keeps the label it was named with.
 */
package hu.galnedor.atg.util;

/**
 * A background thread that carries the label (the business operation type) that the
 * background-operations screen shows for it.
 */
public class ATGThread extends Thread {

	private String boType;

	/**
	 * Leaves the label null and the thread with its default name.
	 */
	public ATGThread() {
		super();
	}

	public ATGThread(String boType) {
		super(boType);
		this.boType = boType;
	}

	public String getBoType() {
		return boType;
	}
}
