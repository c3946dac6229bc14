/*
 * Shows search results in a list and turns a long press on a row into a download question. The
 * layout owns the result list, hands that list instance to the adapter at construction, and
 * refills the same list on each update. A long press reads the row's tagged SearchResult and asks
 * the hosting activity to show the download dialog.
 */
package hu.galnedor.atg.activity.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import hu.galnedor.atg.R;
import hu.galnedor.atg.activity.ATGBaseDownloadListActivity;
import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.json.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SearchResultLayout extends LinearLayout implements AdapterView.OnItemLongClickListener{
	/** The list view. */
	private ListView listView = null;
	
	/** The adapter. */
	private SearchResultAdapter adapter = null;
	
	/** The search result list. */
	private List<SearchResult> searchResultList = new ArrayList<SearchResult>();

	/**
	 * Instantiates a new search result layout.
	 *
	 * @param context the context
	 */
	public SearchResultLayout(Context context) {
		super(context);
        // The inflated content is added as the only child, so the findViewById lookups below
        // search it.
        addView(inflate(getContext(), R.layout.searchresult_list, null));

	    // create adapter
	    adapter = new SearchResultAdapter(getContext(), searchResultList);

	    // load list view
	    listView = (ListView) findViewById(R.id.SearchResultList);
	    listView.setAdapter(adapter);

	    listView.setOnItemLongClickListener(this);

	}

	/**
	 * Sets the search result items.
	 *
	 * @param results the new search result items
	 */
	public void setSearchResultItems(List<SearchResult> results) {
		// The list is cleared first. If addAll throws, for example on a null argument, the error
		// is logged and the list stays empty.
		searchResultList.clear();
		try {
			searchResultList.addAll(results);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			AtgL.e("atg", "Failed to get Isohunt result", e);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int row, long l) {
		AtgL.i("atg", "isohunt onItemClick ");
		Bundle extras = new Bundle();
		// The row view's tag must be a SearchResult, as SerchResultAdapterView sets it. The same
		// link fills both torrentUrl and detailUrl.
		extras.putString("torrentUrl", ((SearchResult) view.getTag()).getLink());
		extras.putString("detailUrl", ((SearchResult) view.getTag()).getLink());
		((ATGBaseDownloadListActivity)getContext()).showDialog(Constants.DIALOG_ID_DOWNLOAD_QUESTION, extras);
		// Returning true consumes the long press.
		return true;
	}
	
}
