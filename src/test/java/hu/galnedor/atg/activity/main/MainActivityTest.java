/*
 * Checks MainActivity's start-up routing and its paged torrent list. With no saved config, the
 * launcher intent sends the user to setup. With a daemon config saved, the activity polls the
 * daemon, fills the All page, and builds the per-status pages as the user pages through them. A
 * final recreate checks that no page keeps the destroyed activity as its context.
 */
package hu.galnedor.atg.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import hu.galnedor.atg.R;
import hu.galnedor.atg.TransmissionDaemon;
import hu.galnedor.atg.activity.init.InitActivity;
import hu.galnedor.atg.util.json.TorrentGet;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The intent the package's launcher entry sends, so MainActivity starts as it would from the
	 * home screen.
	 */
	private static Intent launcher() {
		Context context = RuntimeEnvironment.getApplication();
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	@Test
	public void launcherOpensSetupWhenNothingIsSaved() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
		MainActivity main = controller.get();

		assertEquals(InitActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// MainActivity hands over to InitActivity and finishes itself rather than staying below
		// it.
		assertTrue(main.isFinishing());
		controller.pause().stop().destroy();
	}

	/**
	 * Joins the page's torrent names in list order with single spaces; an empty page gives an
	 * empty string.
	 */
	private static String names(TorrentListLayout page) {
		StringBuilder sb = new StringBuilder();
		for (TorrentGet tg : page.getTorrentList()) {
			sb.append(tg.getName()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void listShowsEachTorrentOnThePageItsStatusPicks() throws Exception {
		TransmissionDaemon daemon = new TransmissionDaemon();
		try {
			daemon.addTorrent("complete.bin", false);
			daemon.addTorrent("stopped.bin", true);
			daemon.saveConfig(RuntimeEnvironment.getApplication());
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
			final MainActivity main = controller.get();

			// Waits for both torrents, and for complete.bin to report status 6, before any row or
			// page is checked.
			TransmissionDaemon.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					List<TorrentGet> all = main.torrentListLayoutAll.getTorrentList();
					return all.size() == 2 && all.get(0).getStatus() == 6;
				}
			});
			assertEquals("complete.bin stopped.bin", names(main.torrentListLayoutAll));
			ListView rows = (ListView) main.torrentListLayoutAll.findViewById(R.id.TorrentList);
			TorrentListAdapterView row = (TorrentListAdapterView) rows.getAdapter().getView(0, null, rows);
			assertEquals("complete.bin", ((TextView) row.findViewById(R.id.name)).getText().toString());
			// Both figures are equal, so the row shows complete.bin as fully downloaded.
			assertEquals("18.0B of 18.0B", ((TextView) row.findViewById(R.id.downloadSize)).getText().toString());

			// Three page changes through the speed view. Each is followed by a wait whose
			// condition holds at once, which only lets the main looper run the work of that
			// change.
			for (int i = 0; i < 3; i++) {
				main.findViewById(R.id.AlldownloadSpeed).performClick();
				TransmissionDaemon.idleUntil(new Callable<Boolean>() {
					public Boolean call() {
						return true;
					}
				});
			}
			TransmissionDaemon.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return main.torrentListLayoutPaused != null
							&& main.torrentListLayoutPaused.getTorrentList().size() == 1;
				}
			});
			// After three steps the current page is index 3, and the Seeding and Paused pages each
			// hold one torrent, picked by its status.
			assertEquals(3, main.getCurrentPage());
			assertEquals("complete.bin", names(main.torrentListLayoutSeeding));
			assertEquals("stopped.bin", names(main.torrentListLayoutPaused));

			// recreated, as on a rotation: no page of the destroyed activity stays in use
			MainActivity recreated = controller.recreate().get();
			for (TorrentListLayout page : new TorrentListLayout[] { recreated.torrentListLayoutAll, recreated.torrentListLayoutActive,
					recreated.torrentListLayoutDownloading, recreated.torrentListLayoutSeeding, recreated.torrentListLayoutPaused }) {
				// A null page was never built for the new activity; a page that was built must use
				// the new activity as its context.
				assertTrue(page == null || page.getContext() == recreated);
			}
			controller.pause().stop().destroy();
		} finally {
			daemon.stop();
		}
	}
}
