/*
 * Shows the downloads from DownloadStateStore in a ListView and works out each download's speed on
 * every refresh. The downloads list is shared with the DownloadAdapter, so refreshes empty and
 * refill it in place. A long press hands the pressed DownloadState to DownloadActivity's context
 * menu dialog. A short press toasts the file name.
 */
package hu.galnedor.atg.activity.download;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.DownloadState;
import hu.galnedor.atg.util.DownloadStateStore;

import java.util.List;

public class DownloadLayout extends LinearLayout implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener{

	private ListView listView = null;
	private DownloadAdapter adapter = null;
	private List<DownloadState> downloads = null;
	/**
	 * Time of the previous refresh in milliseconds. It stays -1 until the first refresh, which has
	 * no interval to measure speed over.
	 */
	private long lastTime = -1;
	
	
	public DownloadLayout(Context context) {
		super(context);
		addView(inflate(getContext(), R.layout.download_list, null));
		this.downloads = DownloadStateStore.getInstance().getDownloadStates();
		this.adapter = new DownloadAdapter(getContext(), this.downloads);
		this.listView = (ListView )findViewById(R.id.DownloadList);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemLongClickListener(this);
		this.listView.setOnItemClickListener(this);
	}
	

	public void refreshDownloadItems(List<DownloadState> refreshdownloads){
		AtgL.d("atg", "refreshDownloadItems called : ");
		downloads.clear();
		if ( lastTime != -1){
			long currTime = System.currentTimeMillis();
			for (DownloadState curr : refreshdownloads) {
				// Bytes gained since the last refresh, scaled to one second: 512000 more bytes
				// over 2000 ms gives 512000*1000/2000 = 256000 bytes per second.
				curr.setDownloadedBytePerSec(((curr.getCommulativeDownloaded() - curr.getPrevCommulativeDownloaded()) * 1000L) / (currTime - lastTime));
			}	
		}
		// Stores the current totals as the baseline for the next refresh. This runs on every call,
		// including the first.
		for (DownloadState curr : refreshdownloads) {
			curr.setPrevCommulativeDownloaded(curr.getCommulativeDownloaded());
		}
		lastTime = System.currentTimeMillis();
		try{
			AtgL.d("atg", "refreshDownloadItems adds : " + refreshdownloads.size());
			downloads.addAll(refreshdownloads);
			adapter.notifyDataSetChanged();
		}catch(Exception e ){
			AtgL.e("atg", "Failed to init download list", e);
		}
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		AtgL.i("atg", "Download item onItemLongClick ");
		DownloadState ds = (DownloadState)(view.getTag());
		AtgL.d("ds for delete " + ds.getId());
		// Bundle for sending the needed temporary stuff to the dialog
		Bundle bundle = new Bundle();
		bundle.putSerializable("downloadState", ds);
		((DownloadActivity)getContext()).showDialog(Constants.DIALOG_ID_DOWNLOAD_ITEM_CONTEXT_MENU, bundle);
		// Returning false leaves the long press unconsumed, so the item click's toast can also
		// follow when the finger lifts.
		return false;
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		try{
			DownloadState ds = (DownloadState)(view.getTag());
			Toast t = Toast.makeText(getContext(), ds.getFileName(), 2000);
			t.show();
		}catch(Exception e){
			AtgL.e("", e);
		}
		
	}
}
