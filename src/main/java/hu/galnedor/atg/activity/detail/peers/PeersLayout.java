/*
 * Shows a torrent's peers in a ListView, reusing the file_list layout and its FileList view. The
 * peers list is shared with the PeersAdapter, so setPeerItems empties and refills it in place and
 * then notifies the adapter. A null refresh leaves the rows unchanged.
 */
package hu.galnedor.atg.activity.detail.peers;

import android.widget.LinearLayout;
import android.widget.ListView;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.json.Peer;

import java.util.ArrayList;
import java.util.List;

public class PeersLayout extends LinearLayout {

	private ListView listView = null;
	private PeersAdapter adapter = null;
	private List<Peer> peers = new ArrayList<Peer>();
	
	public PeersLayout(PeersActivity context, List<Peer> list) {
		super(context);
		this.peers = list == null ? new ArrayList<Peer>() : list;
		addView(inflate(getContext(), R.layout.file_list, null));
		this.adapter = new PeersAdapter(context, this.peers);
		this.listView = (ListView)findViewById(R.id.FileList);
		this.listView.setAdapter(adapter);
	}
	
	
	public void setPeerItems(List<Peer> newPeers){
		AtgL.d("atg", "setFileItems called : ");
		if ( newPeers != null){
			peers.clear();
			peers.addAll(newPeers);
			adapter.notifyDataSetChanged();
		}
	}
}
