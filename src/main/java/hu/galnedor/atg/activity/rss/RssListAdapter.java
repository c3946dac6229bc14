package hu.galnedor.atg.activity.rss;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter used to show a single row in the RSS list
 *
 */
public class RssListAdapter extends BaseAdapter {

    /**
     * Context
     */
    private Context context;
    
    /**
     * RSS items to be shown
     */
    private List<RssItem> rssItems;
    
    /**
     * Constructor
     * @param context
     * @param rssItems
     */
    public RssListAdapter (Context context, List<RssItem> rssItems) {
        // The list is kept by reference. RssListLayout refills that same list and calls
        // notifyDataSetChanged to show the changes.
        this.context = context;
        this.rssItems = rssItems;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return rssItems.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int pos) {
        return rssItems.get(pos);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int pos) {
        // The position is used as the id, so ids do not follow an item when the list changes.
        return pos;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int pos, View view, ViewGroup prnt) {
        // A new row is built on every call and the passed view is not reused.
        return new RssListAdapterView(context, rssItems.get(pos));
    }

    
}
