/*
 * Runs its own loop that sleeps for the preference refresh time and then sends one timer-refresh
 * message to a single handler, repeating until markToStop is called.
 */
package hu.galnedor.atg.threads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import hu.galnedor.atg.util.ATGThread;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.PreferenceUtil;

public class RefreshTimerThread extends ATGThread {
	
	/**
	 * Volatile so a stop from another thread is seen by the loop; the flag is checked only before
	 * each sleep, so one more message can follow a stop.
	 */
	private volatile boolean dorun = true;
	private Handler handler;
	private Context context;
	
	public RefreshTimerThread(String boType, Context context, Handler handler) {
		super(boType);
		this.handler = handler;
		this.context = context;
		// start() comes last so run() already sees handler and context assigned.
		start();
	}
	
	@Override
    public void run() {
        while (dorun) {
        	// wait for next round
        	try {
        		Thread.sleep(PreferenceUtil.getRefreshTime(context));
        	} catch (Exception e) {
        		 AtgL.e("atg", "error", e);
        	}
        	
        	Message msg = handler.obtainMessage();
        	Bundle data = new Bundle();
			
			data.putInt(Constants.HANDLER_MESSAGE_TYPE,Constants.MESSAGE_TYPE_REFRESH_BY_TIMER);
			msg.setData(data);
			
			handler.sendMessage(msg);       	
        }
    }
	
	public void markToStop() {
		dorun = false;
	}
}
