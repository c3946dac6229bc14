/*
 * Each round first starts, at most one at a time across all instances, a side thread that asks
 * Transmission for session statistics, records the server version and stores the stats. It then
 * fetches the torrent list and posts it to each active registered activity. A failed list fetch
 * sets a localized error message on the VO from getAtgVO() and still sends a message with a null
 * list. Finally it stops itself once the app is not alive and its last pause was over ten minutes
 * ago.
 */
package hu.galnedor.atg.threads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import hu.galnedor.atg.R;
import hu.galnedor.atg.activity.ATGBaseActivity;
import hu.galnedor.atg.util.ATGThread;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.JSONUtil;
import hu.galnedor.atg.util.LiveChecker;
import hu.galnedor.atg.util.PreferenceUtil;
import hu.galnedor.atg.util.SessionStatStore;
import hu.galnedor.atg.util.http.HttpCommunicationException;
import hu.galnedor.atg.util.http.HttpUtil;
import hu.galnedor.atg.util.json.SessionStat;
import hu.galnedor.atg.util.json.TorrentGet;
import hu.galnedor.atg.util.json.base.JSONException;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.conn.ConnectTimeoutException;

public class RefreshTorrentListThread extends BaseRefreshThread {
	
	/**
	 * Static, so all instances share it; compareAndSet claims it before a session thread is
	 * created and that thread's finally releases it, so a slow stats call makes later rounds skip
	 * the request rather than pile up threads.
	 */
	private static final AtomicBoolean sessionReuqestRunning = new AtomicBoolean(false);
	
	public RefreshTorrentListThread() {
		super();
	}

	public RefreshTorrentListThread(String boType) {
		super(boType);
	}
	
	@Override
	public void doNextRound(Activity firstActivity) {
		int errorCode = 0;
		
		if (sessionReuqestRunning.compareAndSet(false, true)) {
			// Runs apart from the list fetch so a slow session call does not hold up the list; the
			// anonymous thread uses firstActivity from the enclosing round.
			ATGThread sesionThread = new ATGThread(firstActivity.getString(R.string.backround_opp_session_stat)) {
				@Override
				public void run() {
					try {
						// Only the "arguments" object of the session-stats reply is deserialized.
						SessionStat stat = SessionStat.jsonDeserialize(HttpUtil.callTransmission(JSONUtil.getSessionStatRequest(1),PreferenceUtil.getCurrentTransmissionConfig(firstActivity)).getJSONObject("arguments"));
						try {
							// Try to to get version
							StringTokenizer st = new StringTokenizer(stat.getVersion(), " ");
							double version = Double.parseDouble(st.nextToken().trim());
							// A plain static write: other code reads whatever the latest session
							// thread stored.
							Constants.TRANSMISSION_VERSION = version;
							
							AtgL.d("atg",">>>>>>>>>>>>>>>>>>>>>>>>> ATG Version"+version);
						} catch (Exception e) {
							AtgL.e("atg", "Failed to get version",e);
						}
						
						SessionStatStore.getInstance().setLasStat(stat);
					} catch (HttpCommunicationException e) {
						AtgL.e("atg", "", e);
					} catch (ConnectTimeoutException e1) {
						/** Do not log those */
					} catch (JSONException e1) {
						AtgL.e("atg", "", e1);
					} catch (SocketTimeoutException e1) {
						AtgL.e("atg", "", e1);
					} catch (Exception e1) {
						AtgL.e("atg", "", e1);
					} finally {
						// Releasing in finally keeps any exception from leaving the flag set,
						// which would block every later session request.
						sessionReuqestRunning.set(false);
					}
					
				}
			};
			sesionThread.start();
		}
		
		// Stays null when any catch below runs.
		ArrayList<TorrentGet> list = null;
		try {
			list = HttpUtil.getTorrentList(firstActivity);
		} catch (HttpCommunicationException e) {
			AtgL.e("atg", "", e);
			getAtgVO().setErrorMessage(firstActivity.getString(R.string.error_background_http_communication));
		} catch (JSONException e) {
			AtgL.e("atg", "", e);
			getAtgVO().setErrorMessage(firstActivity.getString(R.string.error_background_json_communication));
		} catch (SocketTimeoutException e) {
			AtgL.e("atg", "", e);
			getAtgVO().setErrorMessage(firstActivity.getString(R.string.error_background_timout));
		} catch (Exception e) {
			AtgL.d("atg", "unknown error", e);
			getAtgVO().setErrorMessage(firstActivity.getString(R.string.error_background_unknown));
		}
		
		Iterator<ATGBaseActivity> it = registeredActivities.keySet().iterator();
		
		while (it.hasNext()) {
			ATGBaseActivity activity = it.next();
			if (activity.isActive()) {
				Handler handler = registeredActivities.get(activity);
				
				Message msg = handler.obtainMessage();
				Bundle data = new Bundle();
				data.putInt(Constants.HANDLER_MESSAGE_TYPE,Constants.MESSAGE_TYPE_REFRESH_BY_TIMER);
				// errorCode stays 0 in this method, so every active activity receives the list, or
				// null after a failure.
				if (errorCode == 0) {
					data.putSerializable(Constants.MESSAGE_TORRENT_LIST, list);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
		}
		
		// have to check if the application is EXITED
		AtgL.d("+++++++++++++++++++++++++++++++++++++++++++++++ Check "+LiveChecker.isAlive()+"-"+((System.currentTimeMillis() - LiveChecker.getLastPause()) > 10000));
		
		// 600000 ms is ten minutes: if the app was last paused at time T and is not alive, the
		// first round after T+600000 stops the thread.
		if (!LiveChecker.isAlive() && (System.currentTimeMillis() - LiveChecker.getLastPause()) > 600000) {
			AtgL.d("+++++++++++++++++++++++++++++++++++++++++++++++ not active for XXX time");
			markedToStop();
		}
	}
}
