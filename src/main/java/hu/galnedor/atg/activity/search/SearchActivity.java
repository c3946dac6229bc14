/*
 * Runs a search for the query passed in the launching intent's extras. It shows a local wait page
 * and starts a background thread that reports back through searchActivityhandler. Depending on the
 * result, it then shows a failed-search or no-result dialog, or swaps in a SearchResultLayout
 * holding the results. A sort-choice dialog starts the search again with the chosen field and
 * direction.
 */
package hu.galnedor.atg.activity.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import hu.galnedor.atg.R;
import hu.galnedor.atg.activity.ATGBaseDownloadListActivity;
import hu.galnedor.atg.threads.BackgroundTaskThread;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.json.SearchResult;

import java.util.ArrayList;

public class SearchActivity extends ATGBaseDownloadListActivity {

	/**
	 * Query text from the intent's "query" extra; it is set in onCreate before startSearch reads
	 * it.
	 */
	private String queryString;

    /**
     * Runs on the main thread, so it may touch views and dialogs; messages of any other type are
     * dropped. A null list means the search failed and an empty one means nothing matched. Only a
     * non-empty list replaces the wait page with the results.
     */
    public final Handler searchActivityhandler = new Handler() {
		public void handleMessage(Message msg) {
			AtgL.d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>yyyy in handler");
			if (msg.getData().getInt(Constants.HANDLER_MESSAGE_TYPE) == Constants.MESSAGE_SEARCH) {
				ArrayList<SearchResult> searchResultList = (ArrayList<SearchResult>) msg.getData().getSerializable(
						Constants.HANDLER_SEARCH);

				if (searchResultList == null) {
					SearchActivity.this.showDialog(Constants.DIALOG_ID_SEARCH_FAILED);
				} else {
					if (searchResultList.size() == 0) {
						SearchActivity.this.showDialog(Constants.DIALOG_ID_SEARCH_NO_RESULT);
					} else {
						SearchActivity.this.setListLayout(searchResultList);
					}

				}
			}

		}
	};
	

	/**
	 * Each call starts a new BackgroundTaskThread with the current query. searchActivityhandler is
	 * handed over so the result comes back on the main thread as a MESSAGE_SEARCH message.
	 */
	public void startSearch(String sortType, String sortOrder) {
		new BackgroundTaskThread(Constants.THREAD_SEARCH, searchActivityhandler, this,
				queryString);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
        trackPageView("/PAGE_VIEW_SEARCH");

		
		// Assumes the launching intent carries extras with a "query" entry.
		Bundle extras = getIntent().getExtras();
		String query = extras.getString("query");
		try {
			// Passed on as typed: each site's parser URL-encodes it into its own URL.
			queryString = query;
		} catch (Exception e) {
		}

		// The wait page stays on screen until the handler either shows a dialog or installs the
		// result layout.
		setContentView(R.layout.wait);
		WebView webView = (WebView) findViewById(R.id.webviewWait);
		webView.loadUrl("file:///android_asset/wait.html");
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		
		// The first search runs as soon as the activity is created, with seeds ascending as the
		// requested order.
		startSearch("seeds", "asc");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		// Android builds each dialog id once here and reuses it on later showDialog calls. Ids not
		// handled in this switch go to the base class.
		switch (id) {
		case Constants.DIALOG_ID_SEARCH_NO_RESULT:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.title_alert));
			builder.setMessage(getString(R.string.message_no_search_result)).setPositiveButton(
					"Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// nothing was found, leave the search screen
							finish();
						}
					});
			dialog = builder.create();
			break;

		case Constants.DIALOG_ID_SEARCH_ORDER_Q:
			final String[] items = { "Seeds descending", "Age descending", "Size descending",
					"Seeds ascending", "Age ascending", "Size ascending" };
			AlertDialog.Builder builderSort = new AlertDialog.Builder(this);
			builderSort.setTitle(getString(R.string.title_select_sort_type));
			builderSort.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// The label is read back from the dialog's own list adapter and matched
					// against the items array. Each label maps to one field ("seeds", "age" or
					// "size") and one direction; for example, "Age ascending" gives
					// startSearch("age", "asc").
					String choice = (String) ((AlertDialog) dialog).getListView().getAdapter().getItem(item);
					if ("Seeds descending".equals(choice)) {
						startSearch("seeds", "desc");
					} else if ("Age descending".equals(choice)) {
						startSearch("age", "desc");
					} else if ("Size descending".equals(choice)) {
						startSearch("size", "desc");
					} else if ("Seeds ascending".equals(choice)) {
						startSearch("seeds", "asc");
					} else if ("Age ascending".equals(choice)) {
						startSearch("age", "asc");
					} else if ("Size ascending".equals(choice)) {
						startSearch("size", "asc");
					}
				}

			});
			dialog = builderSort.create();
			break;

		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}



	/**
	 * Installs a fresh SearchResultLayout on each call and then fills it; the cast holds because
	 * that layout was just set.
	 */
	public void setListLayout(ArrayList<SearchResult> results) {
		 AtgL.d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>yyyy in setListLayout");
		setCurrentLayout(new SearchResultLayout(this));
		((SearchResultLayout) getCurrentLayout()).setSearchResultItems(results);
	}

}
