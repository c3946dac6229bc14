/*
 * Builds the view for one search result. It inflates the row layout, fills the title, size, date,
 * leecher and seeder texts from the SearchResult, and tags itself with that entry so a long-press
 * handler can read it back. The getters and setters only expose the child views held in fields.
 */
package hu.galnedor.atg.activity.search;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.json.SearchResult;

public class SerchResultAdapterView extends LinearLayout {

	TableRow row3;
	TableRow row4;

	TextView name;

	public SerchResultAdapterView(Context context, SearchResult listEntry) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		// The tag is the SearchResult itself; SearchResultLayout.onItemLongClick casts it back.
		setTag(listEntry);
		View searchResultRowView = inflate(context, R.layout.searchresult_row, null);

		name = (TextView) searchResultRowView.findViewById(R.id.searchResultTitle);

		TextView size = (TextView) searchResultRowView.findViewById(R.id.SearchResultSize);
		TextView pubDate = (TextView) searchResultRowView.findViewById(R.id.SearchResultPubDate);
		TextView leechers = (TextView) searchResultRowView.findViewById(R.id.SearchResultLeechers);
		TextView seeders = (TextView) searchResultRowView.findViewById(R.id.SearchResultSeeders);
		row2 = (TableRow) searchResultRowView.findViewById(R.id.SearchResultRow2);
		
		String nameStr = listEntry.getTitle(); 
		
		// Bold tags are stripped from the title, so "<b>Linux</b> iso" becomes "Linux iso". A null
		// title skips the replacement.
		if (nameStr != null) {
			nameStr  = nameStr.replaceAll("<b>", "").replaceAll("</b>", "");
		}

		name.setText(nameStr);
		size.setText(listEntry.getLength());
		pubDate.setText(listEntry.getPubDate());
		leechers.setText(listEntry.getLeechers());
		seeders.setText(listEntry.getSeeds());

		this.addView(searchResultRowView);
	}

	public TableRow getRow2() {
		return row2;
	}

	public void setRow2(TableRow row2) {
		this.row2 = row2;
	}

	/** The row2. */
	TableRow row2;

	public TableRow getRow3() {
		return row3;
	}

	public void setRow3(TableRow row3) {
		this.row3 = row3;
	}

	public TableRow getRow4() {
		return row4;
	}

	public void setRow4(TableRow row4) {
		this.row4 = row4;
	}

	public TextView getName() {
		return name;
	}

	public void setName(TextView name) {
		this.name = name;
	}
}
