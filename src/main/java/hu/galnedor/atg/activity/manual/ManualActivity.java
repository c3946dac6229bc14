/*
 * Shows the bundled help.html in the WebView of R.layout.wait, with both scrollbars hidden and
 * pinch zoom plus the built-in zoom controls turned on.
 */
package hu.galnedor.atg.activity.manual;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import hu.galnedor.atg.R;

public class ManualActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageView("/PAGE_VIEW_MANUAL");
        setContentView(R.layout.wait);
        WebView webView = (WebView) findViewById(R.id.webviewWait);
        // The android_asset path loads the file from the application's packaged assets, not from
        // the network.
        webView.loadUrl("file:///android_asset/help.html");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void trackPageView(String pageView) {

    }
}
