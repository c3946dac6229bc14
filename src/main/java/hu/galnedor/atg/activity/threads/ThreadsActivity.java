/*
 * Shows the thread list screen and keeps it refreshed while visible: onResume starts a new
 * RefreshGeneralThread registered with this activity and its handler, each timer message reaching
 * the handler makes the current ThreadsLayout reload its list, and onPause deregisters the
 * activity again.
 */
package hu.galnedor.atg.activity.threads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import hu.galnedor.atg.activity.ATGBaseActivity;
import hu.galnedor.atg.threads.RefreshGeneralThread;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;

/**
 * Displays the running ATG threads. 
 */
public class ThreadsActivity extends ATGBaseActivity {

    private RefreshGeneralThread refreshGeneralThread = null;
    
    /**
     * Reads the message type from the message's data bundle; only the timer refresh type triggers
     * a reload, and any other type is ignored.
     */
    public final Handler threadsActivityhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AtgL.d("atg", "In ThreadsActivity messageHandler");
            int msgType = msg.getData().getInt(Constants.HANDLER_MESSAGE_TYPE);
            if (msgType == Constants.MESSAGE_TYPE_REFRESH_BY_TIMER) {
                AtgL.d("atg", "In ThreadsActivity messageHandler - " + Constants.MESSAGE_TYPE_REFRESH_BY_TIMER);
                refreshedByTimer();
            }
        }
    };

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentLayout(new ThreadsLayout(this));
    }
    
    public void refreshedByTimer() {
        ThreadsLayout t = (ThreadsLayout)this.getCurrentLayout();
        if (t != null) {
            t.refreshList();
        }
    }

    @Override
    protected void onResume() {
        // A fresh thread is built on each resume, so the field is set by the time onPause
        // deregisters from it.
        refreshGeneralThread = new RefreshGeneralThread(1000);
        refreshGeneralThread.register(this, threadsActivityhandler);
        
        super.onResume();
    }

    @Override
    protected void onPause() {
        refreshGeneralThread.deregister(this);
        
        super.onPause();
    }

}
