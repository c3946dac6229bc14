/*
 * Draws the session statistics: a WebView chart page fed with the stored series as JSON, plus text
 * views showing the latest value of each series. Every figure comes from the cumulative statistic
 * of the shared StatisticStore singleton. refreshChart rebuilds everything; it runs once at
 * construction and again on each timer refresh from SessionStatisticActivity.
 */
package hu.galnedor.atg.activity.sessionstat;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.GeneralUtil;
import hu.galnedor.atg.util.JavaScriptInterface;
import hu.galnedor.atg.util.StatisticStore;

public class SessionStatisticLayout extends LinearLayout {

	private TextView knownPeers;

	/**
	 * Field initializers run after super(context), so getContext() is already available when this
	 * view is inflated.
	 */
	private View currentView = inflate(getContext(), R.layout.session_statistic, null);

	private WebView webViewSessionChart;

	private TextView uploadSpeeds;
	private TextView downloadSpeeds;
	private TextView downloadingTorrents;
	private TextView pasuedTorrents;
	private TextView seedingTorrents;
	private TextView uploadedEver;
	private TextView downloadedEver;
	private TextView peersConnected;
	private TextView peersGettingFromUs;
	private TextView peersSendingToUs;

	private ScrollView scrollStatistic;

	public SessionStatisticLayout(Context context) {
		super(context);

		addView(currentView);

		this.webViewSessionChart = (WebView) findViewById(R.id.webviewSessionChart);
		// Exposes a JavaScriptInterface to page scripts under the name ATGSTAT. JavaScript must be
		// enabled for the chart page and the refreshAll calls to run.
		webViewSessionChart.addJavascriptInterface(new JavaScriptInterface(getContext()), "ATGSTAT");
		webViewSessionChart.getSettings().setJavaScriptEnabled(true);
		webViewSessionChart.loadUrl("file:///android_asset/chart.html");

		this.uploadSpeeds = (TextView) findViewById(R.id.statsiticUploadSpeedId);
		this.downloadSpeeds = (TextView) findViewById(R.id.statsiticDownloadSpeedId);
		this.downloadingTorrents = (TextView) findViewById(R.id.statsiticDownloadingTorrentsId);
		this.pasuedTorrents = (TextView) findViewById(R.id.statsiticPausedTorrentsId);
		this.seedingTorrents = (TextView) findViewById(R.id.statsiticSeedingTorrentsId);
		this.uploadedEver = (TextView) findViewById(R.id.statsiticUploadedEverId);
		this.downloadedEver = (TextView) findViewById(R.id.statsiticDownloadedEverId);
		this.peersConnected = (TextView) findViewById(R.id.statsiticConnectedPeersId);
		this.peersGettingFromUs = (TextView) findViewById(R.id.statsiticPeersGettingFromUsId);
		this.peersSendingToUs = (TextView) findViewById(R.id.statsiticPeersSendingToUsId);

		this.scrollStatistic = (ScrollView) findViewById(R.id.scrollStatistic);

		refreshChart();

	}

	public void refreshChart() {
		// Builds one JSON object with ten keys, each holding a series from
		// GeneralUtil.getJSONObject. Commas go only between entries, so adding a series needs both
		// a "," append and the entry itself.
		StringBuffer json = new StringBuffer();

		json.append("{");

		// The speed series pass 1024L to getStoredValues, and the all-time totals pass 1024L *
		// 1024 * 1024 = 1073741824. The count series take no argument.
		json.append(GeneralUtil.getJSONObject("UploadSpeeds", StatisticStore.getInstance().getCommulativeStatistic()
				.getUploadSpeeds().getStoredValues(1024L)));
		json.append(",");
		json.append(GeneralUtil.getJSONObject("DownloadSpeeds", StatisticStore.getInstance().getCommulativeStatistic()
				.getDownloadSpeeds().getStoredValues(1024L)));

		json.append(",");
		json.append(GeneralUtil.getJSONObject("DownloadingTorrents", StatisticStore.getInstance()
				.getCommulativeStatistic().getDownloadingTorrents().getStoredValues()));
		json.append(",");
		json.append(GeneralUtil.getJSONObject("SeedingTorrents", StatisticStore.getInstance()
				.getCommulativeStatistic().getSeedingTorrents().getStoredValues()));

		json.append(",");
		json.append(GeneralUtil.getJSONObject("PausedTorrents", StatisticStore.getInstance().getCommulativeStatistic()
				.getPausedTorrents().getStoredValues()));

		json.append(",");
		json.append(GeneralUtil.getJSONObject("UploadedEver", StatisticStore.getInstance().getCommulativeStatistic()
				.getUploadedEver().getStoredValues(1024L * 1024 * 1024)));
		json.append(",");
		json.append(GeneralUtil.getJSONObject("DownloadedEver", StatisticStore.getInstance().getCommulativeStatistic()
				.getDownloadedEver().getStoredValues(1024L * 1024 * 1024)));

		json.append(",");
		json.append(GeneralUtil.getJSONObject("PeersConnected", StatisticStore.getInstance().getCommulativeStatistic()
				.getPeersConnected().getStoredValues()));
		json.append(",");
		json.append(GeneralUtil.getJSONObject("PeersGettingFromUs", StatisticStore.getInstance()
				.getCommulativeStatistic().getPeersGettingFromUs().getStoredValues()));
		json.append(",");
		json.append(GeneralUtil.getJSONObject("PeersSendingToUs", StatisticStore.getInstance()
				.getCommulativeStatistic().getPeersSendingToUs().getStoredValues()));
		json.append("}");

		// The JSON is embedded in a single-quoted JavaScript string passed to the page's
		// refreshAll. It must therefore hold no unescaped single quote or line break.
		webViewSessionChart.loadUrl("javascript:refreshAll('" + json + "')");

		// Speeds show the formatted last value with a "/sec" suffix. The all-time totals also use
		// the formatted value, while the torrent and peer counts show the raw last value.
		uploadSpeeds.setText(StatisticStore.getInstance().getCommulativeStatistic().getUploadSpeeds()
				.getLastFormattedStoredValue()
				+ "/sec");
		downloadSpeeds.setText(StatisticStore.getInstance().getCommulativeStatistic().getDownloadSpeeds()
				.getLastFormattedStoredValue()
				+ "/sec");
		downloadingTorrents.setText(StatisticStore.getInstance().getCommulativeStatistic().getDownloadingTorrents()
				.getLastStoredValue());
		pasuedTorrents.setText(StatisticStore.getInstance().getCommulativeStatistic().getPausedTorrents()
				.getLastStoredValue());
		seedingTorrents.setText(StatisticStore.getInstance().getCommulativeStatistic().getSeedingTorrents()
				.getLastStoredValue());

		uploadedEver.setText(StatisticStore.getInstance().getCommulativeStatistic().getUploadedEver()
				.getLastFormattedStoredValue());
		downloadedEver.setText(StatisticStore.getInstance().getCommulativeStatistic().getDownloadedEver()
				.getLastFormattedStoredValue());

		peersConnected.setText(StatisticStore.getInstance().getCommulativeStatistic().getPeersConnected()
				.getLastStoredValue());
		peersGettingFromUs.setText(StatisticStore.getInstance().getCommulativeStatistic().getPeersGettingFromUs()
				.getLastStoredValue());
		peersSendingToUs.setText(StatisticStore.getInstance().getCommulativeStatistic().getPeersSendingToUs()
				.getLastStoredValue());

	}

}
