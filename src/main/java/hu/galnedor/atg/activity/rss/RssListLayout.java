/*
 * Holds the RSS list screen: a ListView backed by an adapter that reads this layout's own rssList.
 * setRssItems refills that list in place, and a long click on a row opens the download dialog with
 * the row's links and credentials.
 */
package hu.galnedor.atg.activity.rss;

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

import java.util.ArrayList;
import java.util.List;

/**
 * Layout to use in RssActivity
 * 
 *
 */
public class RssListLayout extends LinearLayout implements AdapterView.OnItemLongClickListener {

    /**
     * Pointer to list view
     */
    private ListView listView = null;

    /**
     * Adapter to use for list view
     */
    private RssListAdapter adapter = null;

    /**
     * Current list of RSS items
     */
    private List<RssItem> rssList = new ArrayList<RssItem>();

    /**
     * Constructor
     */
    public RssListLayout(Context context, ArrayList<RssItem> rssItmes) {
        super(context);
        addView(inflate(getContext(), R.layout.rss_list, null));

        // The adapter keeps this same list object, so setRssItems must change its contents rather
        // than replace it.
        adapter = new RssListAdapter(getContext(), rssList);
        // Found only after the inflated layout has been added as a child.
        listView = (ListView) findViewById(R.id.RssList);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);

        // Called after the adapter is set, so notifyDataSetChanged reaches the list view.
        setRssItems(rssItmes);
    }

    /**
     * Set rss items to show in the activity 
     * 
     * @param list
     */
    public void setRssItems(List<RssItem> list) {
        // Clearing happens before the try, so a null list makes addAll throw, the error is logged,
        // and the screen shows no items.
        rssList.clear();

        try {
            rssList.addAll(list);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            AtgL.e("atg", "Failed to get RSS", e);
        }
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
        // The row's tag holds its RssItem, set by RssListAdapterView.
        AtgL.i("atg", "rss onItemClick : " + ((RssItem) view.getTag()).getLink());
        Bundle b = new Bundle();
        b.putString("torrentUrl", ((RssItem) view.getTag()).getLink());
        b.putString("detailUrl", ((RssItem) view.getTag()).getComments());
        b.putBoolean("needsAuth", ((RssItem) view.getTag()).isNeedsAuth());
        b.putString("userName", ((RssItem) view.getTag()).getUserName());
        b.putString("password", ((RssItem) view.getTag()).getPassword());
        ((ATGBaseDownloadListActivity) getContext()).showDialog(Constants.DIALOG_ID_DOWNLOAD_QUESTION, b);
        // The hosting context must be an ATGBaseDownloadListActivity, which receives the torrent
        // link, detail link and credentials in the bundle; returning true consumes the long click.
        return true;
    }
}
