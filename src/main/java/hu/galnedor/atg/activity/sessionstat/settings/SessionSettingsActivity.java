package hu.galnedor.atg.activity.sessionstat.settings;

import android.app.Dialog;
import android.os.Bundle;

import hu.galnedor.atg.activity.ATGBaseActivity;

/**
 * Screen listing the remote session settings. Loading and editing are both done by
 * SessionSettingsLayout.
 */
public class SessionSettingsActivity extends ATGBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackPageView("/PAGE_VIEW_DOWNLOAD");
		// The layout fetches the settings while it is constructed, so the list is filled before
		// onCreate returns.
		setCurrentLayout(new SessionSettingsLayout(this));
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		return super.onCreateDialog(id, args);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


}
