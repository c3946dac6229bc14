/*
 * Renders the detail screen for the torrent held by the enclosing TorrentDetailActivity. The
 * constructor inflates the layout and sets up the chart WebView with a JavaScript bridge named
 * ATGSTAT. It then loads the local chart page and calls refresh once, and the activity calls
 * refresh again on every timer update. refresh fills text views from the torrent snapshot and the
 * latest per-torrent values in StatisticStore. It then either shows the error panel or passes all
 * stored series to the page's refreshAll function as one JSON object.
 */
package hu.galnedor.atg.activity.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.GeneralUtil;
import hu.galnedor.atg.util.JavaScriptInterface;
import hu.galnedor.atg.util.StatisticStore;
import hu.galnedor.atg.util.http.HttpCommunicationException;
import hu.galnedor.atg.util.json.TorrentGet;

public class TorrentDetailLayout extends LinearLayout {

	private WebView webViewDetailChart;

	@SuppressLint("SetJavaScriptEnabled")
	public TorrentDetailLayout(Context context) throws HttpCommunicationException {
		super(context);
		addView(inflate(getContext(), R.layout.torrent_detail, null));

		webViewDetailChart = (WebView) findViewById(R.id.webviewDetailChart);
		// The bridge is added before the page loads, so the page's scripts can reach it under the
		// name ATGSTAT from the start.
		webViewDetailChart.addJavascriptInterface(new JavaScriptInterface(getContext()), "ATGSTAT");
		// An ARGB value of zero makes the WebView fully transparent, so the layout's background
		// shows behind the chart.
		webViewDetailChart.setBackgroundColor(0x00000000);
		webViewDetailChart.getSettings().setJavaScriptEnabled(true);
		webViewDetailChart.setClickable(true);
		// The chart stays clickable but never takes input focus, in either touch or key mode.
		webViewDetailChart.setFocusable(false);
		webViewDetailChart.setFocusableInTouchMode(false);

		webViewDetailChart.loadUrl("file:///android_asset/chartDetail.html");

		// The first fill happens here, which requires the context to be a TorrentDetailActivity
		// because refresh casts it.
		refresh();

	}

	public void refresh() {
		AtgL.d("atg", "refresh TorrentDetail 2 - ");

		if (this.getContext() != null) {
			// When the activity has no torrent, nothing is updated and the views keep their
			// inflated content.
			if (((TorrentDetailActivity) this.getContext()).getTorrentGet() != null) {

				TorrentGet torrentGet = ((TorrentDetailActivity) this.getContext()).getTorrentGet();

				((TextView) findViewById(R.id.detailName)).setText(torrentGet.getName());

				((TextView) findViewById(R.id.detailTotalSize)).setText(GeneralUtil.getSize(torrentGet.getTotalSize()));
				((TextView) findViewById(R.id.detailUploadedSize)).setText(StatisticStore.getInstance().getTorrentStatistic(torrentGet.getId())
						.getUploadedEver().getLastFormattedStoredValue());
				((TextView) findViewById(R.id.detailDownloadSize)).setText(StatisticStore.getInstance().getTorrentStatistic(torrentGet.getId())
						.getDownloadedEver().getLastFormattedStoredValue());
				((TextView) findViewById(R.id.detailRatio)).setText(StatisticStore.getInstance().getTorrentStatistic(torrentGet.getId()).getUploadedRatio()
						.getLastStoredValue());
				((TextView) findViewById(R.id.detailNumberOfFiles)).setText(torrentGet.getFiles() == null ? "?" : "" + torrentGet.getFiles().size());

				((TextView) findViewById(R.id.detailUploadedSpeed)).setText(StatisticStore.getInstance().getTorrentStatistic(torrentGet.getId())
						.getUploadSpeeds().getLastFormattedStoredValue()
						+ "/sec");
				((TextView) findViewById(R.id.detailDownloadSpeed)).setText(StatisticStore.getInstance().getTorrentStatistic(torrentGet.getId())
						.getDownloadSpeeds().getLastFormattedStoredValue()
						+ "/sec");
				((TextView) findViewById(R.id.detailPeersConnected)).setText(StatisticStore.getInstance().getTorrentStatistic(torrentGet.getId())
						.getPeersConnected().getLastStoredValue());
				((TextView) findViewById(R.id.detailPeersGettingSending)).setText(StatisticStore.getInstance().getTorrentStatistic(torrentGet.getId())
						.getPeersGettingFromUs().getLastStoredValue()
						+ "/" + StatisticStore.getInstance().getTorrentStatistic(torrentGet.getId()).getPeersSendingToUs().getLastStoredValue());

				// The stored priority can be null when none has been recorded yet. Its sign picks
				// the label, so -1 shows low, 0 normal and 1 high, matching the values sent by the
				// priority dialog.
				Long priority = StatisticStore.getInstance().getTorrentStatistic(torrentGet.getId()).getBandwithPriority().getLastStoredValueLong();

				if (priority == null) {
					((TextView) findViewById(R.id.detailPriority)).setText("unknown");
				} else {
					if (priority < 0) {
						((TextView) findViewById(R.id.detailPriority)).setText("low");
					} else if (priority == 0) {
						((TextView) findViewById(R.id.detailPriority)).setText("normal");
					} else {
						((TextView) findViewById(R.id.detailPriority)).setText("high");
					}
				}

				TextView stateTV = (TextView) findViewById(R.id.detailState);

				// The status is compared with the known constants in turn, and any other value
				// shows the unknown heading.
				if (torrentGet.getStatus() == Constants.getStatusDownloadingValue()) {
					stateTV.setText(getContext().getString(R.string.head_downloading));
				} else if (torrentGet.getStatus() == Constants.getStatusPausedValue()) {
					stateTV.setText(getContext().getString(R.string.head_paused));
				} else if (torrentGet.getStatus() == Constants.getStatusSeedingValue()) {
					stateTV.setText(getContext().getString(R.string.head_seeding));
				} else if (torrentGet.getStatus() == Constants.getStatusCheckingValue()) {
					stateTV.setText(getContext().getString(R.string.head_checking));
				} else {
					stateTV.setText(getContext().getString(R.string.head_unknown));
				}

				// A non-zero error code swaps the scrolling details for the error row with the
				// server's message, and it also skips the chart update.
				if (torrentGet.getError() != 0) {

					((TableLayout) findViewById(R.id.MainListRowError)).setVisibility(View.VISIBLE);
					((ScrollView) findViewById(R.id.scrollDetail)).setVisibility(View.GONE);

					TextView errorStr = ((TextView) findViewById(R.id.MainListRowErrorStr));
					errorStr.setText(torrentGet.getErrorString());

				} else {

					((TableLayout) findViewById(R.id.MainListRowError)).setVisibility(View.GONE);
					((ScrollView) findViewById(R.id.scrollDetail)).setVisibility(View.VISIBLE);

					// Eight named series are joined by commas inside braces. The speed series are
					// requested with 1024, the lifetime totals with 1024*1024*1024 (1073741824),
					// and the peer counts and ratio with no argument.
					StringBuffer s = new StringBuffer();
					s.append("{");
					s.append(GeneralUtil.getJSONObject("UploadSpeeds", StatisticStore.getInstance().getTorrentStatistic(torrentGet.getId())
							.getUploadSpeeds().getStoredValues(1024)));
					s.append(",");
					s.append(GeneralUtil.getJSONObject("DownloadSpeeds", StatisticStore.getInstance().getTorrentStatistic(torrentGet.getId())
							.getDownloadSpeeds().getStoredValues(1024)));
					s.append(",");
					s.append(GeneralUtil.getJSONObject("UploadedEver", StatisticStore.getInstance().getTorrentStatistic(torrentGet.getId())
							.getUploadedEver().getStoredValues(1024 * 1024 * 1024)));
					s.append(",");
					s.append(GeneralUtil.getJSONObject("DownloadedEver", StatisticStore.getInstance().getTorrentStatistic(torrentGet.getId())
							.getDownloadedEver().getStoredValues(1024 * 1024 * 1024)));
					s.append(",");
					s.append(GeneralUtil.getJSONObject("PeersConnected", StatisticStore.getInstance().getTorrentStatistic(torrentGet.getId())
							.getPeersConnected().getStoredValues()));
					s.append(",");
					s.append(GeneralUtil.getJSONObject("PeersGettingFromUs", StatisticStore.getInstance().getTorrentStatistic(torrentGet.getId())
							.getPeersGettingFromUs().getStoredValues()));
					s.append(",");
					s.append(GeneralUtil.getJSONObject("PeersSendingToUs", StatisticStore.getInstance().getTorrentStatistic(torrentGet.getId())
							.getPeersSendingToUs().getStoredValues()));
					s.append(",");
					s.append(GeneralUtil.getJSONObject("UploadRatio", StatisticStore.getInstance().getTorrentStatistic(torrentGet.getId())
							.getUploadedRatio().getStoredValues()));
					s.append("}");

					AtgL.d(s.toString());
					// The JSON text goes inside single quotes in a javascript: URL, so refreshAll
					// receives it as one string argument.
					webViewDetailChart.loadUrl("javascript:refreshAll('" + s + "')");
				}
			}
		}
	}
}
