/*
 * Searches KickAss by putting the URL-encoded query into the #query# placeholder of a configured
 * URL. It downloads the RSS feed without credentials and has RssUtil's KickAss-specific method
 * turn it into SearchResult objects.
 */
package hu.galnedor.atg.util.search;

import hu.galnedor.atg.activity.rss.RssUtil;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.http.HttpUtil;
import hu.galnedor.atg.util.json.SearchResult;

import java.net.URLEncoder;
import java.util.ArrayList;

public class KickAssSearchResultParser implements ISearchResultParser {

    /*
     * (non-Javadoc)
     * 
     * @see
     * hu.galnedor.atg.util.search.ISearchResultParser#getSearchResult(java.
     * lang.String, int)
     */
    @Override
    public ArrayList<SearchResult> getSearchResult(String queryString,
            int connectionTimout) throws Exception {
        // URLEncoder uses form encoding, so spaces in the query become "+" rather than "%20".
        String url = Constants.KICKASS_URL.replace("#query#",
                URLEncoder.encode(queryString, "UTF-8"));
        String rssContent = new String(HttpUtil.getUrlContentByteArr(url,
                false, null, null, connectionTimout));
        return RssUtil.getSearchResultForKickAss(rssContent);
    }

}
