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
		// The layout starts fetching the settings while it is constructed; the list fills in once
		// they arrive.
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
