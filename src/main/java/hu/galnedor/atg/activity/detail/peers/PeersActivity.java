/*
 * Shows the peers of one torrent and keeps the list current. onCreate builds a PeersLayout from
 * the peers of the TorrentGet passed under the "torrentGet" extra. Between onResume and onPause, a
 * RefreshTorrentGetThread for that torrent's id sends timer messages to the handler. The handler
 * stores the new TorrentGet and pushes its peers into the layout. A new thread object is
 * registered on each resume and deregistered on pause.
 */
package hu.galnedor.atg.activity.detail.peers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import hu.galnedor.atg.R;
import hu.galnedor.atg.activity.ATGBaseDownloadActivity;
import hu.galnedor.atg.threads.RefreshTorrentGetThread;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.json.TorrentGet;

public class PeersActivity extends ATGBaseDownloadActivity {
	
	private TorrentGet torrentGet;
	private RefreshTorrentGetThread refreshTorrentGetThread;
	
	/**
	 * Messages other than timer refreshes are ignored. A timer message replaces torrentGet before
	 * the layout is refreshed from it.
	 */
	public final Handler detailPeersActivityhandler = new Handler() {
		public void handleMessage(final Message msg) {
			AtgL.d("atg", "In MainActivity messageHandler");
			if (msg.getData().getInt(Constants.HANDLER_MESSAGE_TYPE) == Constants.MESSAGE_TYPE_REFRESH_BY_TIMER) {
				AtgL.d("atg", "In MainActivity messageHandler - " + Constants.MESSAGE_TYPE_REFRESH_BY_TIMER);
				torrentGet = (TorrentGet) msg.getData().getSerializable(Constants.MESSAGE_TORRENT_GET);
				checkBackgroundOpError();
				refreshedByTimer();
			}
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 trackPageView("/PAGE_VIEW_DETAIL_PEERS");
		torrentGet = (TorrentGet) getIntent().getExtras().getSerializable("torrentGet");
		setCurrentLayout(new PeersLayout(this, torrentGet.getPeers()));
	}

	public void refreshedByTimer() {
		((PeersLayout)getCurrentLayout()).setPeerItems(torrentGet.getPeers());

	}

	public TorrentGet getTorrentGet() {
		return torrentGet;
	}

	public void setTorrentGet(TorrentGet torrentGet) {
		this.torrentGet = torrentGet;
	}

	@Override
	protected void onResume() {
		// Needs torrentGet already set, which onCreate does before any resume.
		refreshTorrentGetThread = new RefreshTorrentGetThread(getString(R.string.backround_opp_detail_handler), torrentGet.getId()); 
		refreshTorrentGetThread.register(this, detailPeersActivityhandler);
		super.onResume();
	}

	@Override
	protected void onPause() {
		refreshTorrentGetThread.deregister(this);
		super.onPause();
	}
	
}
