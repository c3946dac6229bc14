/*
 * Builds one row of the RSS list by inflating the row layout, filling its title and publication
 * date, and tagging the row with its RssItem so RssListLayout can read the item back on a long
 * click.
 */
package hu.galnedor.atg.activity.rss;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.galnedor.atg.R;

/**
 * Extension of linear layout to be used in RssListAdapter
 * 
 *
 */
public class RssListAdapterView extends LinearLayout {
    
    /**
     * Constructor
     * @param context
     * @param listEntry
     */
    public RssListAdapterView(Context context, RssItem listEntry) {
        super(context);
        setOrientation(VERTICAL);
        this.setTag(listEntry);
        View v = inflate(context, R.layout.rss_row, null);
        TextView tv = (TextView) v.findViewById(R.id.rssTitle);
        tv.setText(listEntry.getTitle());
        tv = (TextView) v.findViewById(R.id.rssPubDate);
        tv.setText(listEntry.getPubDate());
        addView(v);
    }
    
}
