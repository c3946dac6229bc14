/*
 * Builds one row of the peer list from peer_row, showing the peer's address. It also starts a
 * LoadImageTask with that address.
 */
package hu.galnedor.atg.activity.detail.peers;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.json.Peer;

public class PeersAdapterView extends LinearLayout {

	@SuppressWarnings("unused")
	private PeersActivity activity;
	
    public PeersAdapterView(PeersActivity activity, Peer peer) {
        super(activity);

        this.setOrientation(VERTICAL);
		// The tag lets list code read back the Peer behind a row.
		this.setTag(peer);

		this.activity = activity;
		
		View v = inflate(activity, R.layout.peer_row, null);
		TextView t = (TextView) v.findViewById(R.id.fileName);
		t.setText(peer.getAddress());
        
        addView(v);
		
		new LoadImageTask().execute(peer.getAddress());
    }
	
	
	private class LoadImageTask extends AsyncTask<String, Integer, Long> {
		@Override
		protected Long doInBackground(String... params) {
		        return null;
		}
	}
}
