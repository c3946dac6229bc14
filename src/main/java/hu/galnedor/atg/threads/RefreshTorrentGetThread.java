/*
 * Each round fetches one torrent's details by id and forwards them to every active registered
 * activity as a timer-refresh message. A failed fetch is logged and becomes a localized error
 * message on the VO from getAtgVO(). The round still notifies the activities afterwards, so after
 * a failure their payload is null.
 */
package hu.galnedor.atg.threads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import hu.galnedor.atg.R;
import hu.galnedor.atg.activity.ATGBaseActivity;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.http.HttpCommunicationException;
import hu.galnedor.atg.util.http.HttpUtil;
import hu.galnedor.atg.util.json.TorrentGet;
import hu.galnedor.atg.util.json.base.JSONException;

import java.net.SocketTimeoutException;
import java.util.Iterator;

public class RefreshTorrentGetThread extends BaseRefreshThread {

	/**
	 * Torrent id passed to HttpUtil.getTorrentGet on every round.
	 */
	private Long id;
	
	public RefreshTorrentGetThread(String boType, Long id) {
		super(boType);
		this.id = id;
	}
	
	@Override
	public void doNextRound(Activity firstActivity) {
		// Nothing in this method changes errorCode, so the check below always passes.
		int errorCode = 0;
		
		TorrentGet torrentGet = null;
		// The specific catches sit before Exception so each failure kind gets its own text; a
		// socket timeout, for example, sets the timeout message rather than the unknown one.
		try {
			torrentGet = HttpUtil.getTorrentGet(id, firstActivity);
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
			// Unexpected failures are logged at debug level, not error level.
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
				// Each active activity gets a message; when the fetch failed, the torrent-get
				// entry holds null.
				if (errorCode == 0) {
					data.putSerializable(Constants.MESSAGE_TORRENT_GET, torrentGet);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
		}
	}
	
	
}
