/*
 * Robolectric tests of the search flow against TorrentSitesServer, which is started once for the
 * class on port 80 from the catalogue file. The search helper starts a daemon and MainActivity,
 * delivers an ACTION_SEARCH intent to the running MainActivity, and builds SearchActivity from the
 * intent MainActivity then started. The @After method closes SearchActivity, then MainActivity,
 * then the daemon. The last test calls SearchResultParser.main directly and checks what it prints.
 */
package hu.galnedor.atg.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import hu.galnedor.atg.R;
import hu.galnedor.atg.TransmissionDaemon;
import hu.galnedor.atg.activity.main.MainActivity;
import hu.galnedor.atg.util.SearchResultParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import torrentsites.TorrentSitesServer;

/**
 * Searching the three torrent sites, here their replacement in stubs/ on port 80.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private static HttpServer sites;
	private final Context context = RuntimeEnvironment.getApplication();
	private TransmissionDaemon daemon;
	private ActivityController<MainActivity> main;
	private ActivityController<SearchActivity> search;

	@BeforeClass
	public static void startSites() throws Exception {
		// The path is relative to the working directory the tests run in.
		sites = TorrentSitesServer.start(80, new File("stubs/torrentsites/catalogue.tsv"));
	}

	@AfterClass
	public static void stopSites() {
		sites.stop(0);
	}

	@After
	public void close() throws Exception {
		// JUnit creates a fresh instance for each test, so daemon is null only in the parser test,
		// which never calls search and has nothing to close.
		if (daemon != null) {
			search.pause().stop().destroy();
			main.pause().stop().destroy();
			daemon.stop();
		}
	}

	/**
	 * The query arrives at the running list, as the search box delivers it.
	 */
	private SearchActivity search(String query) throws Exception {
		daemon = new TransmissionDaemon();
		daemon.saveConfig(context);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// newIntent delivers the query to the MainActivity that is already running, as the search
		// box would; the next started activity is expected to be SearchActivity.
		main.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
		search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
		return search.get();
	}

	@Test
	public void wordsTwoEntriesShareAreFoundOnAllThreeSitesAndAMagnetIsAdded() throws Exception {
		// The two catalogue entries whose titles hold both words are found by all three sites,
		// which gives six rows.
		final SearchActivity activity = search("netinst (stable)");
		TransmissionDaemon.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getCurrentLayout() instanceof SearchResultLayout;
			}
		});
		ListView rows = (ListView) activity.findViewById(R.id.SearchResultList);
		// 6 is 2 hits times 3 sites.
		assertEquals(6, rows.getAdapter().getCount());
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			titles.append(((TextView) row.findViewById(R.id.searchResultTitle)).getText()).append(';');
		}
		// The rows come grouped by site, each group holding the two hits in catalogue order;
		// String.repeat needs Java 11.
		assertEquals("Debian Netinst Image amd64 (stable);Debian Netinst Image arm64 (stable);".repeat(3), titles.toString());
		View first = rows.getAdapter().getView(0, null, rows);
		// Size, seeders and leechers are read from the first catalogue hit as the first site's
		// parser reports them.
		assertEquals("629.0 MiB", ((TextView) first.findViewById(R.id.SearchResultSize)).getText().toString());
		assertEquals("120", ((TextView) first.findViewById(R.id.SearchResultSeeders)).getText().toString());
		assertEquals("4", ((TextView) first.findViewById(R.id.SearchResultLeechers)).getText().toString());

		((SearchResultLayout) activity.getCurrentLayout()).onItemLongClick(rows, first, 0, 0);
		// The row's magnet link is sent to the daemon, which lists the torrent under the title
		// that the link carries.
		TransmissionDaemon.choose("Upload torrent");
		TransmissionDaemon.awaitTorrent(context, "Debian Netinst Image amd64 (stable)");
	}

	@Test
	public void noMatchShowsTheNoResultDialog() throws Exception {
		// No catalogue title holds every word, so every site answers with an empty list and the
		// activity shows its no-result dialog.
		search("nothing matches this");
		AlertDialog dialog = TransmissionDaemon.awaitAlertDialog();
		assertEquals(context.getString(R.string.message_no_search_result), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void searchResultParserMainPrintsTheFirstSitesResults() throws Exception {
		// System.out is swapped and restored in finally, so a failing call cannot leave later
		// tests printing into the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			SearchResultParser.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		// One hit prints its magnet link, title, date, size in MiB, seeders and leechers, each on
		// its own line.
		assertTrue(text, text.contains("magnet:?xt=urn:btih:7f4b8e3b2c9a6d5e1f0a9b8c7d6e5f4a3b2c1d0e&dn=Batman%20and%20Robin%20Serial%201949%20Public%20Domain\n"
				+ "Batman and Robin Serial 1949 Public Domain\n3 Jun 2013\n1228.8 MiB\n8\n1\n"));
	}
}
