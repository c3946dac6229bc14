/*
 * Robolectric tests of the RSS screens, each run against a TransmissionDaemon that is stopped in a
 * finally block. The first test gives feed configs short names in the default shared preferences
 * and counts the rows of the chooser dialog that the openRss menu item shows, before and after a
 * third config is added. The second test serves a feed from a local HTTP server that demands Basic
 * authentication, stores one config with matching credentials, and follows the activity the menu
 * click starts until its list is loaded. It then checks the rows, long-clicks the second item and
 * expects the daemon to receive the served torrent.
 */
package hu.galnedor.atg.activity.rss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import hu.galnedor.atg.R;
import hu.galnedor.atg.TransmissionDaemon;
import hu.galnedor.atg.activity.main.MainActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RssActivityTest {

	/**
	 * The Robolectric application context; both tests read and write the default shared
	 * preferences through it.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * A feed and its .torrent files behind basic authentication.
	 */
	private static HttpServer feedServer(final byte[] torrent) throws Exception {
		// Port 0 lets the system pick a free port, so the real port is read back through
		// getAddress wherever a URL is built.
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// Built per request because the port is only known after binding; the feed's links
				// and enclosures point back at this same server.
				String base = "http://127.0.0.1:" + server.getAddress().getPort();
				// The three items differ on purpose: the first has a link and an enclosure, the
				// second only an enclosure, and the third has neither and a non-ASCII title that
				// must survive UTF-8 decoding.
				byte[] body = exchange.getRequestURI().getPath().equals("/feed.xml") ? ("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel>"
						+ "<item><title>Feed item one</title><link>" + base + "/one</link><pubDate>Mon, 2 Sep 2024 10:00:00 +0000</pubDate>"
						+ "<enclosure url=\"" + base + "/one.torrent\" type=\"application/x-bittorrent\"/></item>"
						+ "<item><title>Feed item two</title><pubDate>Tue, 3 Sep 2024 10:00:00 +0000</pubDate>"
						+ "<enclosure url=\"" + base + "/two.torrent\" type=\"application/x-bittorrent\"/></item>"
						+ "<item><title>T\u0151zsde h\u00edrek</title><pubDate>Wed, 4 Sep 2024 10:00:00 +0000</pubDate></item>"
						+ "</channel></rss>").getBytes("UTF-8") : torrent;
				// The user name and password here are the ones the second test stores for config
				// 100; any other or missing header is refused.
				String expected = "Basic " + Base64.getEncoder().encodeToString("reader:secret".getBytes("UTF-8"));
				boolean allowed = expected.equals(exchange.getRequestHeaders().getFirst("Authorization"));
				// With 401 the length -1 tells HttpServer that no body follows; with 200 the exact
				// body length is sent.
				exchange.sendResponseHeaders(allowed ? 200 : 401, allowed ? body.length : -1);
				OutputStream out = exchange.getResponseBody();
				if (allowed) {
					out.write(body);
				}
				// Closing the body stream ends the exchange, so it runs on both the allowed and
				// the refused path.
				out.close();
			}
		});
		server.start();
		return server;
	}

	@Test
	public void feedChooserListsTheConfigsAsTheyAreAtEachRequest() throws Exception {
		TransmissionDaemon daemon = new TransmissionDaemon();
		try {
			daemon.saveConfig(context);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// Only short names are set; two configs give two rows in the chooser.
			prefs.edit().putString("rconf_100_PREF_KEY_RSS_SHORT_NAME", "one").putString("rconf_101_PREF_KEY_RSS_SHORT_NAME", "two").commit();
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
			shadowOf(main.get()).clickMenuItem(R.id.openRss);
			assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
			// Dismissed so that only the second click's dialog is left showing when the latest
			// dialog is read again.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();

			// The third config is added after MainActivity is already set up, so a count of 3
			// shows the list is read again on every click rather than once at creation.
			prefs.edit().putString("rconf_102_PREF_KEY_RSS_SHORT_NAME", "three").commit();
			shadowOf(main.get()).clickMenuItem(R.id.openRss);
			assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
			main.pause().stop().destroy();
		} finally {
			daemon.stop();
		}
	}

	@Test
	public void feedWithAuthenticationIsListedAndAnItemUploaded() throws Exception {
		TransmissionDaemon daemon = new TransmissionDaemon();
		// Every .torrent path serves the torrent made for feed.bin, so whichever item is uploaded,
		// the daemon should end up with feed.bin.
		HttpServer server = feedServer(Files.readAllBytes(daemon.makeTorrent("feed.bin").toPath()));
		try {
			daemon.saveConfig(context);
			// The URL includes the chosen port; the authentication flag, user name and password
			// must all reach the request, or the handler answers 401.
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putString("rconf_100_PREF_KEY_RSS_SHORT_NAME", "feed")
					.putString("rconf_100_PREF_KEY_RSS_SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml")
					.putBoolean("rconf_100_PREF_KEY_RSS_NEEDS_AUTHENTICATION", true)
					.putString("rconf_100_PREF_KEY_RSS_USER_NAME", "reader")
					.putString("rconf_100_PREF_KEY_RSS_PASSWORD", "secret").commit();
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
			// With a single config, the intent the click started is handed to buildActivity, so
			// RssActivity gets the same extras the app would give it.
			shadowOf(main.get()).clickMenuItem(R.id.openRss);
			ActivityController<RssActivity> rss = Robolectric.buildActivity(RssActivity.class,
					shadowOf(main.get()).getNextStartedActivity()).setup();
			final RssActivity activity = rss.get();
			// The feed is loaded off the test thread, so the list is read only once the current
			// layout has become an RssListLayout.
			TransmissionDaemon.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return activity.getCurrentLayout() instanceof RssListLayout;
				}
			});

			ListView rows = (ListView) activity.findViewById(R.id.RssList);
			// Items without a link or an enclosure are still listed, in feed order.
			assertEquals(3, rows.getAdapter().getCount());
			assertEquals("T\u0151zsde h\u00edrek", ((TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.rssTitle)).getText().toString());
			View row = rows.getAdapter().getView(1, null, rows);
			assertEquals("Feed item two", ((TextView) row.findViewById(R.id.rssTitle)).getText().toString());
			// The publication date is shown as the raw text from the feed.
			assertEquals("Tue, 3 Sep 2024 10:00:00 +0000", ((TextView) row.findViewById(R.id.rssPubDate)).getText().toString());
			((RssListLayout) activity.getCurrentLayout()).onItemLongClick(rows, row, 1, 1);
			// The long click on position 1 picks item two, which has only an enclosure, so the
			// upload must fetch two.torrent and send the credentials with it.
			TransmissionDaemon.choose("Upload torrent");
			TransmissionDaemon.awaitTorrent(context, "feed.bin");
			rss.pause().stop().destroy();
			main.pause().stop().destroy();
		} finally {
			// A delay of 0 stops the server at once; it comes before the daemon so no request is
			// left pending.
			server.stop(0);
			daemon.stop();
		}
	}
}
