/*
 * Shows the session statistics screen and keeps it current. While the activity is resumed, a
 * RefreshGeneralThread is registered with sessionStatActivityhandler, and each timer message
 * redraws the chart and counters of the SessionStatisticLayout. The options menu opens the session
 * settings activity.
 */
package hu.galnedor.atg.activity.sessionstat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import hu.galnedor.atg.R;
import hu.galnedor.atg.activity.ATGBaseActivity;
import hu.galnedor.atg.activity.sessionstat.settings.SessionSettingsActivity;
import hu.galnedor.atg.threads.RefreshGeneralThread;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;

public class SessionStatisticActivity extends ATGBaseActivity {
	private RefreshGeneralThread refreshGeneralThread;

    /**
     * Acts only on MESSAGE_TYPE_REFRESH_BY_TIMER messages and ignores the rest. It runs on the
     * main thread, so the layout can be updated directly.
     */
    public final Handler sessionStatActivityhandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.getData().getInt(Constants.HANDLER_MESSAGE_TYPE) == Constants.MESSAGE_TYPE_REFRESH_BY_TIMER) {
                SessionStatisticActivity.this.refreshedByTimer();
            } 
        }

    };
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageView("/PAGE_VIEW_STATISTIC");
        
        AtgL.d(">>>>>>>>>>>>>>>>>>>y SessionStatisticActivity");
        setCurrentLayout(new SessionStatisticLayout(this));
    }
    
    public void refreshedByTimer() {
 		AtgL.d("atg", "refresh STAT request from RefreshTimerThread");
		// The refresh is skipped while no layout is set. Otherwise the layout must be a
		// SessionStatisticLayout, as installed in onCreate.
		if (getCurrentLayout() != null) {
			((SessionStatisticLayout) getCurrentLayout()).refreshChart();
		}
    }



    protected Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Bundle bundle = new Bundle();
        Intent newIntent = new Intent(this
                .getApplicationContext(),
                SessionSettingsActivity.class);
        // Both ids start SessionSettingsActivity with an empty bundle and request code 0. Any
        // other item does nothing, yet the method still returns true for every item.
        switch (item.getItemId()) {
            case R.id.sessionStatDownloadSpeed:
                newIntent.putExtras(bundle);
                startActivityForResult(newIntent, 0);
                break;
            case R.id.sessionStatUploadSpeed:
                newIntent.putExtras(bundle);
                startActivityForResult(newIntent, 0);
                break;
        }
        return true;
    }

    /**
     * Both items open the session settings.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_stat, menu);
        return true;
    }

    @Override
    protected void onResume() {
        // A new thread object is made on each resume. Pairing register here with deregister in
        // onPause ties the timer refreshes to the time the screen is in the foreground.
        refreshGeneralThread = new RefreshGeneralThread();
        refreshGeneralThread.register(this, sessionStatActivityhandler);
        super.onResume();
    }

    @Override
    protected void onPause() {
        refreshGeneralThread.deregister(this);
        super.onPause();
    }
}
