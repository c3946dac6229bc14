/*
 * Shows every download kept in DownloadStateStore and lets the user manage one through a context
 * menu. While resumed, a RefreshGeneralThread sends timer messages and the handler redraws the
 * list from the store. A long press in DownloadLayout opens the managed dialog with the item's
 * DownloadState in a bundle. onPrepareDialog fills the menu for that state. The click listener set
 * in onCreateDialog then runs the chosen action on the store, refreshes and dismisses.
 */
package hu.galnedor.atg.activity.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

import hu.galnedor.atg.R;
import hu.galnedor.atg.activity.ATGBaseActivity;
import hu.galnedor.atg.threads.RefreshGeneralThread;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.DownloadState;
import hu.galnedor.atg.util.DownloadStateStore;
import hu.galnedor.atg.util.GeneralMenuItem;

import java.util.List;

public class DownloadActivity extends ATGBaseActivity {
	
	private RefreshGeneralThread refreshGeneralThread;

	public final Handler downloadActivityhandler = new Handler() {
		public void handleMessage(final Message msg) {
			if (msg.getData().getInt(Constants.HANDLER_MESSAGE_TYPE) == Constants.MESSAGE_TYPE_REFRESH_BY_TIMER) {
				refreshedByTimer();
			}
		}
	};
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 trackPageView("/PAGE_VIEW_DOWNLOAD");
		setCurrentLayout(new DownloadLayout(this));
	}
	
	/**
	 * Skips the redraw when no layout is set yet or the store returns null.
	 */
	public void refreshedByTimer(){
		List<DownloadState> downloadStates = DownloadStateStore.getInstance().getDownloadStates();
		if ( getCurrentLayout() != null && downloadStates != null){
			((DownloadLayout)getCurrentLayout()).refreshDownloadItems(downloadStates);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(final int id, Bundle args) {
		Dialog dialog;
		switch (id) {
		// Managed dialogs are created once per id, so the listener cannot hold on to one item.
		// Instead it reads the chosen GeneralMenuItem back from the list adapter that
		// onPrepareDialog installs before each showing.
		case Constants.DIALOG_ID_DOWNLOAD_ITEM_CONTEXT_MENU:
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(getString(R.string.title_manage_item));
			// The empty items array only makes the builder create a list view. Its adapter is
			// swapped in onPrepareDialog.
			b.setItems(new String[] {}, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					GeneralMenuItem<DownloadState> listItem = ((GeneralMenuItem<DownloadState>) ((AlertDialog) dialog).getListView().getAdapter().getItem(item));
					AtgL.d("download list in dialog delete 2 : " + listItem.getValue().getId());
					// Actions are picked by comparing labels, so these strings must match the ones
					// added in onPrepareDialog exactly.
					if ( listItem.getLabel().equals("Remove")){
						// A download that is still downloading, initializing or connecting is
						// stopped before removal. Any other state is just removed.
						if ( DownloadState.DOWNLOAD_STATUS_DOWNLOADING == listItem.getValue().getStatus() ||
								DownloadState.DOWNLOAD_STATUS_INITIALIZING == listItem.getValue().getStatus() ||
								DownloadState.DOWNLOAD_STATUS_CONNECTING == listItem.getValue().getStatus()){
							DownloadStateStore.getInstance().stopAndRemove(listItem.getValue());
						}else{
							DownloadStateStore.getInstance().remove(listItem.getValue());
						}	
					}else if ( listItem.getLabel().equals("Stop download")){
						DownloadStateStore.getInstance().stop(listItem.getValue());
					}else if ( listItem.getLabel().equals("Restart")){
						DownloadStateStore.getInstance().restart(listItem.getValue());
					}
					else if ( listItem.getLabel().equals("Restart failed(s)")){
						DownloadStateStore.getInstance().restartFaileds(listItem.getValue());
					}
					// Redraws at once instead of waiting for the next timer message, then closes
					// the menu.
					refreshedByTimer();
					dismissDialog(Constants.DIALOG_ID_DOWNLOAD_ITEM_CONTEXT_MENU);
				}
			});
			dialog = b.create();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog, final Bundle bundle) {
		// The menu depends on status. Remove is always offered, "Restart failed(s)" only after a
		// failed end, Restart after a successful or stopped end, and "Stop download" while
		// downloading, initializing or connecting. A failed download thus gets Remove and Restart
		// failed(s).
		if (id == Constants.DIALOG_ID_DOWNLOAD_ITEM_CONTEXT_MENU) {
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.select_dialog_item);
			DownloadState ds = (DownloadState) bundle.getSerializable("downloadState");
			adapter.add(new GeneralMenuItem<DownloadState>("Remove", ds));
			if ( DownloadState.DOWNLOAD_STATUS_FAILED_END == ds.getStatus()){
				adapter.add(new GeneralMenuItem<DownloadState>("Restart failed(s)", ds));
			}
			if ( DownloadState.DOWNLOAD_STATUS_SUCCESFULL_END == ds.getStatus() || DownloadState.DOWNLOAD_STATUS_STOPPED_END == ds.getStatus()){
				adapter.add(new GeneralMenuItem<DownloadState>("Restart", ds));
			}
			if ( DownloadState.DOWNLOAD_STATUS_DOWNLOADING == ds.getStatus() 
					 || DownloadState.DOWNLOAD_STATUS_INITIALIZING == ds.getStatus()
			 		|| DownloadState.DOWNLOAD_STATUS_CONNECTING == ds.getStatus()){
				adapter.add(new GeneralMenuItem<DownloadState>("Stop download", ds));
			}
			AtgL.d("download list in dialog delete 1 : " + ds.getId());
			AlertDialog alert = (AlertDialog) dialog;
			alert.getListView().setAdapter(adapter);
		}
		super.onPrepareDialog(id, dialog, bundle);
	}
	
	@Override
	protected void onResume() {
		refreshGeneralThread = new RefreshGeneralThread(1000); // 1 sec
		refreshGeneralThread.register(this, downloadActivityhandler);
		super.onResume();
	}

	@Override
	protected void onPause() {
		refreshGeneralThread.deregister(this);
		super.onPause();
	}
	
}
