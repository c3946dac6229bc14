/*
 * Builds and reuses an action-choice dialog for download list screens. onCreateDialog creates the
 * dialog once with an empty item list. onPrepareDialog runs before each showing and installs a
 * fresh adapter holding a GeneralMenuItem that wraps the Bundle passed to showDialog. The click
 * handler then reads the torrent details back out of that same Bundle. Any other dialog id goes to
 * the parent class in both methods.
 */
package hu.galnedor.atg.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.GeneralMenuItem;
import hu.galnedor.atg.util.PreferenceUtil;

public abstract class ATGBaseDownloadListActivity extends ATGBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog result = null;
		if (id == Constants.DIALOG_ID_DOWNLOAD_QUESTION) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.title_operation));
			// The empty array still makes the builder create a list view, and onPrepareDialog
			// fills it per showing, so the entries can change without rebuilding the dialog.
			builder.setItems(new String[0], new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// The item comes back from the dialog's own adapter, which onPrepareDialog
					// filled with GeneralMenuItem<Bundle> objects, so the cast matches what was
					// added.
					@SuppressWarnings("unchecked")
					GeneralMenuItem<Bundle> listItem = (GeneralMenuItem<Bundle>) ((AlertDialog) dialog).getListView().getAdapter().getItem(item);

					// Closing the dialog first keeps it from staying on screen while the upload
					// starts or the browser opens.
					dismissDialog(Constants.DIALOG_ID_DOWNLOAD_QUESTION);

					// An exact label match is needed, so this text must stay identical to the
					// label added in onPrepareDialog.
					if (listItem.getLabel().equals("Upload torrent")) {
						// Keys read from the Bundle are torrentUrl, needsAuth, userName and
						// password, and getBoolean gives false when needsAuth is absent.
						String torrentUrl = listItem.getValue().getString("torrentUrl");
						boolean needsAuth = listItem.getValue().getBoolean("needsAuth");
						String userName = listItem.getValue().getString("userName");
						String password = listItem.getValue().getString("password");

						AtgL.d("atg", "torrent url : " + torrentUrl + " : " + needsAuth);
						// The timeout and transmission configuration are read from preferences at
						// click time, so preference changes apply without recreating the dialog.
						startUpload(null, torrentUrl, needsAuth, userName, password, PreferenceUtil.getConnectionTimeout(getApplicationContext()),
								PreferenceUtil.getCurrentTransmissionConfig(getApplicationContext()));

						trackEvent("Upload", "DIALOG_CLICK", "", 1);

					} else if (listItem.getLabel().equals("Open detail")) {
						String detailUrl = listItem.getValue().getString("detailUrl");
						AtgL.d("atg", "detail url : " + detailUrl);

						Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(detailUrl));
						startActivity(browserIntent);

					}
				}
			});
			result = builder.create();
		} else {
			result = super.onCreateDialog(id, args);
		}
		return result;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		if (id == Constants.DIALOG_ID_DOWNLOAD_QUESTION) {
			// A new adapter on each showing keeps entries from the previous Bundle from piling up.
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.select_dialog_item);
			adapter.add(new GeneralMenuItem<Bundle>("Upload torrent", args));

			AlertDialog alert = (AlertDialog) dialog;
			alert.getListView().setAdapter(adapter);
		}
		super.onPrepareDialog(id, dialog, args);
	}
}
