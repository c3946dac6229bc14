/*
 * Feeds a list view with download states. The count and items come straight from the list handed
 * to the constructor, and each row is a fresh DownloadAdapterView built from the context and one
 * DownloadState.
 */
package hu.galnedor.atg.activity.download;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hu.galnedor.atg.util.DownloadState;

import java.util.List;

/**
 * Shows the downloads to the phone: one row view for each item of the caller's own list.
 */
public class DownloadAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is kept by reference, so the count and items follow its current contents.
	 */
	private List<DownloadState> downloads;

	public DownloadAdapter(Context context, List<DownloadState> downloads) {
		this.context = context;
		this.downloads = downloads;
	}

	@Override
	public int getCount() {
		return downloads.size();
	}

	@Override
	public Object getItem(int pos) {
		return downloads.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Ids are just positions, so they carry no meaning of their own once the list changes.
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		// A new row is built on every call.
		return new DownloadAdapterView(context, downloads.get(pos));
	}

}
