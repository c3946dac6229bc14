/*
 * Waits one refresh interval, then posts a timer-refresh message to the handler of each registered
 * activity that reports itself active. The message carries no data, so receivers must fetch their
 * own. The interval is the fixed value given to the constructor or, when none was given, read from
 * preferences each round.
 */
package hu.galnedor.atg.threads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import hu.galnedor.atg.activity.ATGBaseActivity;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.PreferenceUtil;

import java.util.Iterator;

public class RefreshGeneralThread extends BaseRefreshThread {

    /**
     * -1 means no fixed interval, so each round reads the refresh time from preferences and a
     * changed setting applies on the next round.
     */
    private int refreshTime = -1; 
	
	public RefreshGeneralThread() {
		super();
	}

	public RefreshGeneralThread(int refreshTime) {
		super();
		this.refreshTime = refreshTime;
	}
	
	public RefreshGeneralThread(String boType) {
		super(boType);
	}

	public RefreshGeneralThread(String boType, int refreshTime) {
		super(boType);
		this.refreshTime = refreshTime;
	}
	
	@Override
	public void doNextRound(Activity firstActivity) {
		try {
				if (refreshTime == -1) {
					Thread.sleep(PreferenceUtil.getRefreshTime(firstActivity));
				} else {
					Thread.sleep(refreshTime);
				}
		} catch (Exception e) {
			AtgL.e("atg", "error", e);
		}
		
		Iterator<ATGBaseActivity> it = registeredActivities.keySet().iterator();
		
		while (it.hasNext()) {
			ATGBaseActivity activity = it.next();
			if (activity.isActive()) {
				Handler handler = registeredActivities.get(activity);
				Message msg = handler.obtainMessage();
				Bundle data = new Bundle();
				data.putInt(Constants.HANDLER_MESSAGE_TYPE,Constants.MESSAGE_TYPE_REFRESH_BY_TIMER);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}
	}

	

}
