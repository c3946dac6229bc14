/*
 * Base for a repeating loop that calls doNextRound with one of the registered activities, sleeping
 * the configured refresh time between rounds, until it is marked to stop. Activities register with
 * their Handler and deregister when done. Removing the last one, losing the network, or five idle
 * minutes end the loop. Only threads built with a label are listed in ATGThreadStore while
 * running.
 */
package hu.galnedor.atg.threads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;

import hu.galnedor.atg.activity.ATGBaseActivity;
import hu.galnedor.atg.util.ATGThread;
import hu.galnedor.atg.util.ATGThreadStore;
import hu.galnedor.atg.util.ATGThreadVO;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.PreferenceUtil;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseRefreshThread extends ATGThread {

	/**
	 * Volatile because register, deregister and markedToStop write it from other threads while the
	 * loop reads it.
	 */
	private volatile boolean markedToStop = false;
	/**
	 * Time of the last round; the idle timeout counts from here, or from construction if no round
	 * ran.
	 */
	private long lastTimeSentMessage = System.currentTimeMillis();
	private ATGThreadVO atgVO;
	private boolean needsToMonitor;

	protected Map<ATGBaseActivity, Handler> registeredActivities = new ConcurrentHashMap<ATGBaseActivity, Handler>();

	public BaseRefreshThread() {
		super();
		needsToMonitor = false;
		start();
	}

	public BaseRefreshThread(final String boType) {
		super(boType);
		needsToMonitor = true;
		start();
	}

	public void register(ATGBaseActivity activity, Handler handler) {
		registeredActivities.put(activity, handler);
		// Clears a pending stop so the loop keeps running for the new activity.
		markedToStop = false;
	}

	public void deregister(ATGBaseActivity activity) {
		registeredActivities.remove(activity);
		if (registeredActivities.size() == 0) {
			markedToStop = true;
		}
	}

	/**
	 * The map keeps no order, so any registered activity may be returned. Any exception from
	 * the map yields null, which the loop treats as having no activity.
	 */
	private Activity getFirstActivtiy() {
		try {
			if (registeredActivities.size() > 0) {
				return registeredActivities.keySet().iterator().next();
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public void run() {
		atgVO = new ATGThreadVO(getBoType(), ATGThreadVO.STATE_PROCESSING);
		if (needsToMonitor()) {
			atgVO.setRepeatingThread(true);
			ATGThreadStore.getInstance().addATGThreadVO(atgVO);
		}
		while (!markedToStop) {
			Activity firstActivity = getFirstActivtiy();
			if (firstActivity != null) {
				ConnectivityManager cm = (ConnectivityManager) firstActivity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// No active or connecting network stops the loop; the current pass skips its round
				// and exits after its sleep.
				if (cm.getActiveNetworkInfo() == null
						|| !cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
					markedToStop = true;
				}
			}
			if (!markedToStop && firstActivity != null) {
				lastTimeSentMessage = System.currentTimeMillis();
				long start = System.currentTimeMillis();
				doNextRound(firstActivity);
				long end = System.currentTimeMillis();
				atgVO.setExecutionTime(((double) (end - start)) / 1000);
			} else if (System.currentTimeMillis() - lastTimeSentMessage > 300000) {
				//5 perc inaktivitas utan marked to stop
				markedToStop = true;
			}
			try {
				// With no registered activity there is no preference to read, so the loop polls
				// every 1000 ms.
				long forWait = 1000L;
				if (firstActivity != null) {
					forWait = PreferenceUtil.getRefreshTime(firstActivity);
				}
				Thread.sleep(forWait);
			} catch (Exception e) {
				AtgL.e("atg", "error", e);
			}
		}
		atgVO.setState(ATGThreadVO.STATE_FINISHED);
		atgVO.setEnd(new Date());
		if (needsToMonitor()) {
			ATGThreadStore.getInstance().removeMainATGThreadVO(atgVO);
		}
	}

	private boolean needsToMonitor() {
		return needsToMonitor;
	}

	public void markedToStop() {
		markedToStop = true;
	}

	public ATGThreadVO getAtgVO() {
		return atgVO;
	}

	public void setAtgVO(ATGThreadVO atgVO) {
		this.atgVO = atgVO;
	}

	public abstract void doNextRound(Activity activity);
}
