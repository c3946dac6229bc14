/*
 * Builds the list screen for ATG threads by inflating the list layout, binding a
 * ThreadsListAdapter to its ListView and filling the list from ATGThreadStore, once at
 * construction and again on each refreshList call.
 */
package hu.galnedor.atg.activity.threads;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import hu.galnedor.atg.R;
import hu.galnedor.atg.util.ATGThreadStore;
import hu.galnedor.atg.util.ATGThreadVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays information about ATG threads
 */
public class ThreadsLayout extends LinearLayout {

    private ThreadsListAdapter adapter = null;
    
    /**
     * The same list instance is handed to the adapter, so it must be refilled in place rather than
     * replaced.
     */
    private List<ATGThreadVO> atgThreads = new ArrayList<ATGThreadVO>();
    
    private ListView listView = null;

    public ThreadsLayout(Context context) {
        super(context);
        
        addView(inflate(getContext(), R.layout.atgthreads_list, null));
        
        adapter = new ThreadsListAdapter(getContext(), atgThreads);
        
        listView = (ListView)findViewById(R.id.ATGThreadList);
        listView.setAdapter(adapter);
        
        refreshList();
    }

    public void refreshList() {
        atgThreads.clear();
        
        // When the store has no list, the shown list stays empty.
        if (ATGThreadStore.getInstance().getAtgThreads() != null) {
            for (ATGThreadVO t: ATGThreadStore.getInstance().getAtgThreads()) {
                atgThreads.add(t);
            }
        }
        // Makes the ListView rebuild its rows from the refilled list.
        adapter.notifyDataSetChanged();
    }

    private List<ATGThreadVO> getTestData(List<ATGThreadVO> atgThreads) {
        atgThreads.clear();
        return atgThreads;
    }
    
    
}
