/*
 * Searches The Pirate Bay by putting the encoded query into a configured URL, fetching the HTML
 * page and scanning it for each "magnet:?" occurrence. Each occurrence becomes one SearchResult,
 * whose name, upload time, size, seeders and leechers are cut from the nearby markup using fixed
 * string markers and offsets.
 */
package hu.galnedor.atg.util.search;

import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.http.HttpUtil;
import hu.galnedor.atg.util.json.SearchResult;

import java.net.URLEncoder;
import java.util.ArrayList;

public class PirateBaySearchResultParser implements ISearchResultParser {

    @Override
    public ArrayList<SearchResult> getSearchResult(String queryString,
            int connectionTimout) throws Exception {
        String url = Constants.PIRATBAY_URL.replace("#query#",
                URLEncoder.encode(queryString, "UTF-8"));
        String html = new String(HttpUtil.getUrlContentByteArr(url, false,
                null, null, connectionTimout));
        ArrayList<SearchResult> ret = new ArrayList<SearchResult>();
        // Each search resumes one character past the previous match, so every "magnet:?" in the
        // page yields a result, including repeats of the same link.
        int currPos = html.indexOf("magnet:?");
        while (currPos != -1) {
            ret.add(getMagnetLinkAtPos(html, currPos));
            currPos = html.indexOf("magnet:?", currPos + 1);
        }

        return ret;
    }

    private static SearchResult getMagnetLinkAtPos(String html, int pos) {
        SearchResult ret = new SearchResult();
        // The link runs up to the next double quote; if none follows, indexOf returns -1 and
        // substring throws.
        String magnetlink = html.substring(pos, html.indexOf('"', pos));
        String name = getNameAtPos(html, pos);
        String uTime = getUtimeAtPos(html, pos);
        String size = getSizeAtPos(html, pos);
        String seeds = getSeedsAtPos(html, pos);
        String leechers = getLeechersAtPos(html, pos);
        ret.setLink(magnetlink);
        ret.setLeechers(leechers);
        ret.setSeeds(seeds);
        ret.setPubDate(uTime);
        ret.setTitle(name);
        ret.setLength(size);
        System.out.println(magnetlink);
        System.out.println(name);
        System.out.println(uTime);
        System.out.println(size);
        System.out.println(seeds);
        System.out.println(leechers);
        return ret;
    }

    private static String getLeechersAtPos(String html, int pos) {
        // Finds the second "<td" after the link, moves past its opening tag's ">", and takes the
        // text up to the next "<" as the leecher count.
        int start = html.indexOf(">", html.indexOf("<td", html.indexOf("<td",
                pos) + 2) + 6) + 1;
        int end = html.indexOf("<", start);
        return html.substring(start, end);
    }

    private static String getSeedsAtPos(String html, int pos) {
        // Seeds come from the first "<td" cell after the link, read the same way.
        int start = html.indexOf(">", html.indexOf("<td", pos) + 6) + 1;
        int end = html.indexOf("<", start);
        return html.substring(start, end);
    }

    private static String getSizeAtPos(String html, int pos) {
        // Reads from "Size" to the next comma within the text after ">Uplo". For example, "Size
        // 1.2&nbsp;GiB," gives "1.2 GiB".
        int start = html.indexOf(">Uplo", pos) + 1;
        start = html.indexOf("Size", start);
        int end = html.indexOf(",", start);
        return html.substring(start, end).replace("&nbsp;", " ")
                .replace("Size ", "");
    }

    private static String getUtimeAtPos(String html, int pos) {
        // Text from just after the ">" of ">Uplo" to the next comma, with "Uploaded " removed; for
        // example, "Uploaded Today&nbsp;12:30," gives "Today 12:30".
        int start = html.indexOf(">Uplo", pos) + 1;
        int end = html.indexOf(",", start);
        return html.substring(start, end).replace("&nbsp;", " ")
                .replace("Uploaded ", "");
    }

    private static String getNameAtPos(String html, int pos) {
        // The name is the text of the last link that closes before the magnet position, taken
        // between the preceding ">" and "</a>".
        int end = html.lastIndexOf("</a>", pos);
        int start = html.lastIndexOf(">", end) + 1;
        return html.substring(start, end).trim();
    }
}
