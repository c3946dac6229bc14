/*
 * Feeds a list view with search hits. The count and items come straight from the list handed to
 * the constructor, and each row is a fresh SerchResultAdapterView built from the context and one
 * SearchResult.
 */
package hu.galnedor.atg.activity.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hu.galnedor.atg.util.json.SearchResult;

import java.util.List;

/**
 * Shows the results of a torrent search: one row view for each item of the caller's own list.
 */
public class SearchResultAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is kept by reference, so the count and items follow its current contents.
	 */
	private List<SearchResult> results;

	public SearchResultAdapter(Context context, List<SearchResult> results) {
		this.context = context;
		this.results = results;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int pos) {
		return results.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Ids are just positions, since a SearchResult has no id of its own.
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		// A new row is built on every call.
		return new SerchResultAdapterView(context, results.get(pos));
	}

}
