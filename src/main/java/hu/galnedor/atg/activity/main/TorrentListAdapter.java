/*
 * Feeds a list view with torrents. The count and items come straight from the list handed to the
 * constructor, and each row is a fresh TorrentListAdapterView built from the context, one
 * TorrentGet and the parent group.
 */
package hu.galnedor.atg.activity.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hu.galnedor.atg.util.json.TorrentGet;

import java.util.List;

/**
 * Shows the torrents of one page of the list: one row view for each item of the caller's own list.
 */
public class TorrentListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is kept by reference, so the count and items follow its current contents.
	 */
	private List<TorrentGet> torrents;

	public TorrentListAdapter(Context context, List<TorrentGet> torrents) {
		this.context = context;
		this.torrents = torrents;
	}

	@Override
	public int getCount() {
		return torrents.size();
	}

	@Override
	public Object getItem(int pos) {
		return torrents.get(pos);
	}

	/**
	 * Ids are just positions, so they do not follow a torrent's own id field.
	 */
	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		// A new row is built on every call.
		return new TorrentListAdapterView(context, torrents.get(pos), parent);
	}

}
