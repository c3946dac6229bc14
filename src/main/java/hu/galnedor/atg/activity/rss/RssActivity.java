/*
 * Shows an RSS feed: onCreate reads the feed settings from the intent, hands them to a background
 * task together with the handler, and shows a waiting web page meanwhile. When the task posts its
 * message to the handler, the item list replaces the waiting page, or a search-failed dialog
 * appears when no list came back.
 */
package hu.galnedor.atg.activity.rss;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import hu.galnedor.atg.R;
import hu.galnedor.atg.activity.ATGBaseDownloadListActivity;
import hu.galnedor.atg.threads.BackgroundTaskThread;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.pref.RssConfig;

import java.util.ArrayList;

/**
 * Activity for showing RSS content on screen
 *
 */
public class RssActivity extends ATGBaseDownloadListActivity {
    
    /**
     * Handler showing the downloaded RSS items
     */
    public final Handler rssActivityhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages of other types are ignored.
            if (msg.getData().getInt(Constants.HANDLER_MESSAGE_TYPE) == Constants.MESSAGE_RSS_DOWNLOAD) {
                if(msg.getData().getSerializable(Constants.HANDLER_RSS_LIST) != null){
                    // The bundle value must be an ArrayList of RssItem; the cast is unchecked.
                    ArrayList<RssItem> list = (ArrayList<RssItem>) msg.getData().getSerializable(Constants.HANDLER_RSS_LIST);
                    initScreen(list);
                } else {
                    showDialog(Constants.DIALOG_ID_SEARCH_FAILED);
                }
    
            }
        }
    };

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageView("/PAGE_VIEW_RSS");        
        // The intent must carry a serializable "rssConfig" extra with the feed's URL and
        // credentials.
        RssConfig rssConfig = (RssConfig) this.getIntent().getExtras().getSerializable("rssConfig");
        // The result of this task comes back only as a message to rssActivityhandler.
        new BackgroundTaskThread(Constants.THREAD_RSS, rssActivityhandler, this, rssConfig);
        setContentView(R.layout.wait);
        WebView wv = (WebView) findViewById(R.id.webviewWait);           
        wv.loadUrl("file:///android_asset/wait.html");
        wv.setVerticalScrollBarEnabled(false);
        wv.setHorizontalScrollBarEnabled(false);
    }
    

    /**
     * Helper method to initailize the current layout (with the RSS items)
     * @param list
     */
    public void initScreen(ArrayList<RssItem> list) {
        // Replaces the waiting page with a list layout built from the downloaded items.
        setCurrentLayout(new RssListLayout(this, list));
    }
    
}
