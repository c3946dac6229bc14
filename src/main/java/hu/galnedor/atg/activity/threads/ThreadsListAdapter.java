/*
 * Adapts a list of ATGThreadVO to a ListView, reading the caller's list directly so count and
 * items follow its current contents, with one ThreadsListAdapterView per row.
 */
package hu.galnedor.atg.activity.threads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hu.galnedor.atg.util.ATGThreadVO;

import java.util.List;

/**
 * Displays a list of running ATG threads
 */
public class ThreadsListAdapter extends BaseAdapter {

    private Context context;
    private List<ATGThreadVO> atgThreads;
    
    public ThreadsListAdapter(Context context, List<ATGThreadVO> atgThreads) {
        this.context = context;
        this.atgThreads = atgThreads;
    }
    
    @Override
    public int getCount() {
        return atgThreads.size();
    }

    @Override
    public Object getItem(int pos) {
        return atgThreads.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Positions double as ids, so an id follows the row slot, not the thread.
        return pos;
    }

    @Override
    public View getView(int pos, View arg1, ViewGroup parent) {
        
        // The recycled view argument is not reused; a new row is built on every call.
        return new ThreadsListAdapterView(context, atgThreads.get(pos), parent);
    }

}
