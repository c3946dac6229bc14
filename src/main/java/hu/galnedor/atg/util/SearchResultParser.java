/*
 * Scrapes a search results page for magnet links and builds one SearchResult per link. The title,
 * upload text, size, seeds and leechers come from text at fixed places around each link. Every
 * extractor searches from the link's own position, so the parse depends on the page keeping that
 * layout. A missing marker makes indexOf return -1, and substring can then throw
 * StringIndexOutOfBoundsException.
 */
package hu.galnedor.atg.util;

import hu.galnedor.atg.util.http.HttpUtil;
import hu.galnedor.atg.util.json.SearchResult;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchResultParser {

	public static ArrayList<SearchResult> getSearchResult(String html) {
		ArrayList<SearchResult> ret = new ArrayList<SearchResult>();
		int currPos = html.indexOf("magnet:?");
		while (currPos != -1) {
			ret.add(getMagnetLinkAtPos(html, currPos));
			// Searching again from one past the match finds the next link; with no match at all
			// the list stays empty.
			currPos = html.indexOf("magnet:?", currPos+1);
		}
		return ret;
	}
	
	private static SearchResult getMagnetLinkAtPos(String html, int pos) {
		SearchResult ret = new SearchResult();
		// The link ends before its closing quote.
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
		// Leechers come from the second table cell after the link. The search for the next "<td"
		// starts two characters past the first one, and the text runs from that tag's ">" to the
		// next "<".
		int start = html.indexOf(">", html.indexOf("<td", html.indexOf("<td", pos)+2) + 6)+1;
		int end = html.indexOf("<",start);
		return html.substring(start, end);
	}
	
	private static String getSeedsAtPos(String html, int pos) {
		// For a cell like <td align="right">12</td>, the ">" search starts six characters past
		// "<td", finds the end of the opening tag, and returns "12".
		int start = html.indexOf(">", html.indexOf("<td", pos)+6)+1;
		int end = html.indexOf("<",start);
		return html.substring(start, end);
	}	
	
	private static String getSizeAtPos(String html, int pos) {
		// Size is read after the ">Uplo" text and cut at the comma: "Size 700&nbsp;MiB," yields
		// "700 MiB".
		int start = html.indexOf(">Uplo", pos)+1;
		start = html.indexOf("Size", start);
		int end = html.indexOf(",",start);
		return html.substring(start, end).replace("&nbsp;", " ").replace("Size ", "");
	}
	
	private static String getUtimeAtPos(String html, int pos) {
		// Reads from just past ">" to the first comma, dropping "Uploaded " and turning each
		// &nbsp; into a space.
		int start = html.indexOf(">Uplo", pos)+1;
		int end = html.indexOf(",",start);
		return html.substring(start, end).replace("&nbsp;", " ").replace("Uploaded ", "");
	}	
	
	private static String getNameAtPos(String html, int pos) {
		// The title is the text of the last anchor that closes before the link, read back to the
		// ">" before it.
		int end = html.lastIndexOf("</a>", pos);
		int start = html.lastIndexOf(">", end)+1;
		return html.substring(start, end).trim();
	}
	
	public static void main(String[] args) throws Exception {
		String query = "batman robin";
		System.out.println("start");
		
		// URLEncoder turns the space into "+", and the encoded query replaces the #query#
		// placeholder.
		String url = Constants.PIRATBAY_URL.replace("#query#", URLEncoder.encode(query, "UTF-8"));
		System.out.println(url);
		String content = new String(HttpUtil.getUrlContentByteArr(url, false, null, null, 100000));
		getSearchResult(content);
		
	}

}
