/*
 * Feeds a list view with a torrent's peers. The count and items come straight from the list handed
 * to the constructor, and each row is a fresh PeersAdapterView built from the owning PeersActivity
 * and one Peer.
 */
package hu.galnedor.atg.activity.detail.peers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hu.galnedor.atg.util.json.Peer;

import java.util.List;

/**
 * Shows the peers of a torrent: one row view for each item of the caller's own list.
 */
public class PeersAdapter extends BaseAdapter {

	private PeersActivity context;
	/**
	 * The caller's list is kept by reference, so the count and items follow its current contents.
	 */
	private List<Peer> peers;

	public PeersAdapter(PeersActivity context, List<Peer> peers) {
		this.context = context;
		this.peers = peers;
	}

	@Override
	public int getCount() {
		return peers.size();
	}

	@Override
	public Object getItem(int pos) {
		return peers.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Ids are just positions, so a peer's id moves with its place in the list.
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		// A new row is built on every call.
		return new PeersAdapterView(context, peers.get(pos));
	}

}
