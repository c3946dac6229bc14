/*
 * Turns RSS XML into lists for the app: getRssItems downloads a configured feed and builds RssItem
 * objects, while the two search methods parse already fetched feed text into SearchResult objects.
 * All three build a DOM parser the same way, including disableExternalEntities, then walk the
 * "item" elements and read their fields through getTextValue and getAttributeValue. The search
 * methods also shorten dates through formatDate and sizes through GeneralUtil.getSize.
 */
package hu.galnedor.atg.activity.rss;

import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.GeneralUtil;
import hu.galnedor.atg.util.http.HttpCommunicationException;
import hu.galnedor.atg.util.http.HttpUtil;
import hu.galnedor.atg.util.json.SearchResult;
import hu.galnedor.atg.util.json.base.JSONException;
import hu.galnedor.atg.util.pref.RssConfig;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Helper class for RSS parsing 
 *
 */
public class RssUtil {
    
    /**
     * Long date format for date parsing; feeds write their day and month names in English
     */
    private static SimpleDateFormat LONG_FORMAT = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
    
    /**
     * Short date format for date parsing
     */
    private static SimpleDateFormat SHORT_FORMAT = new SimpleDateFormat("d MMM yyyy");


    /**
     * Each item carries the feed's authentication flag, user name and password, so later downloads
     * can reuse the same credentials.
     */
    public static ArrayList<RssItem> getRssItems(RssConfig rssConfig)
            throws HttpCommunicationException, JSONException, ParserConfigurationException,
            SAXException, IOException, ConnectTimeoutException {
        ArrayList<RssItem> ret = new ArrayList<RssItem>();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating(false);
        dbf.setIgnoringElementContentWhitespace(false);
        disableExternalEntities(dbf);
        DocumentBuilder db = dbf.newDocumentBuilder();
        // The downloaded bytes are decoded with the platform default charset; the last argument is
        // the request's timeout value.
        String feed = new String(HttpUtil.getUrlContentByteArr(
                rssConfig.getUrl(), rssConfig.isNeedsAuthentication(), rssConfig
                        .getUsername(), rssConfig.getPassword(), 20000));
        // Wrapping link text in CDATA lets raw characters such as "&" in a URL pass the parser, so
        // "<link>a?x=1&y=2</link>" becomes "<link><![CDATA[a?x=1&y=2]]></link>".
        feed = feed.replaceAll("<link>", "<link><![CDATA[");
        feed = feed.replaceAll("</link>", "]]></link>");
        Document dom = db.parse(new InputSource(new StringReader(feed)));
        // getElementsByTagName searches all descendants, so items are found wherever they sit
        // under the root; a feed without items gives an empty list.
        NodeList nl = dom.getDocumentElement().getElementsByTagName("item");
        if (nl != null && nl.getLength() > 0) {

            for (int i = 0; i < nl.getLength(); i++) {
                Element el = (Element) nl.item(i);
                // The enclosure url and comments are HTML-unescaped once more after parsing, e.g.
                // "a&amp;b" becomes "a&b".
                RssItem newItem = new RssItem(getTextValue(el, "title"), StringEscapeUtils
                        .unescapeHtml(getAttributeValue(el, "enclosure", "url")),
                        getTextValue(el, "pubDate"), StringEscapeUtils
                                .unescapeHtml(getTextValue(el, "comments")), rssConfig
                                .isNeedsAuthentication(), rssConfig.getUsername(), rssConfig
                                .getPassword());

                // When comments is empty or only whitespace, the guid text is used as the detail
                // link instead.
                if (newItem.getComments() == null || newItem.getComments().trim().length() == 0) {
                    newItem.setComments(getTextValue(el, "guid"));
                }

                ret.add(newItem);
                // an item without an enclosure has no link
                AtgL.d("atg", "link : " + newItem.getLink());
            }
        }
        return ret;
    }

    public static ArrayList<SearchResult> getSearchResultForKickAss(String rssContent)
            throws Exception {
        ArrayList<SearchResult> ret = new ArrayList<SearchResult>();

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating(false);
        dbf.setIgnoringElementContentWhitespace(false);
        disableExternalEntities(dbf);
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document dom = db.parse(new InputSource(new StringReader(rssContent)));
        NodeList nl = dom.getDocumentElement().getElementsByTagName("item");
        if (nl != null && nl.getLength() > 0) {

            for (int i = 0; i < nl.getLength(); i++) {
                Element el = (Element) nl.item(i);
                SearchResult sr = new SearchResult();
                // The factory is not namespace aware, so names such as "torrent:magnetURI" are
                // matched literally with their prefix; the peers count is stored as leechers.
                sr.setLink(getTextValue(el, "torrent:magnetURI"));
                sr.setLeechers(getTextValue(el, "torrent:peers"));
                sr.setSeeds(getTextValue(el, "torrent:seeds"));
                // A date that cannot be parsed is shown as "-".
                sr.setPubDate(formatDate(getTextValue(el, "pubDate")));
                sr.setTitle(getTextValue(el, "title"));
                sr.setLength(GeneralUtil.getSize(getTextValue(el, "torrent:contentLength")));
                ret.add(sr);

            }
        }
        return ret;
    }

    public static ArrayList<SearchResult> getSearchResultForExtraTorrent(String rssContent)
            throws Exception {
        ArrayList<SearchResult> ret = new ArrayList<SearchResult>();

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating(false);
        dbf.setIgnoringElementContentWhitespace(false);
        disableExternalEntities(dbf);
        DocumentBuilder db = dbf.newDocumentBuilder();
        // Uses the same CDATA wrapping as getRssItems. The link itself comes from the
        // enclosure url attribute.
        String s = rssContent.replaceAll("<link>", "<link><![CDATA[").replaceAll("</link>", "]]></link>");

        Document dom = db.parse(new InputSource(new StringReader(s)));
        NodeList nl = dom.getDocumentElement().getElementsByTagName("item");
        if (nl != null && nl.getLength() > 0) {

            for (int i = 0; i < nl.getLength(); i++) {
                Element el = (Element) nl.item(i);
                SearchResult sr = new SearchResult();
                // The link comes from the url attribute and is null when the item has no enclosure
                // element.
                sr.setLink(getAttributeValue(el, "enclosure", "url"));
                sr.setLeechers(getTextValue(el, "leechers"));
                sr.setSeeds(getTextValue(el, "seeders"));
                sr.setPubDate(formatDate(getTextValue(el, "pubDate")));
                sr.setTitle(getTextValue(el, "title"));
                sr.setLength(GeneralUtil.getSize(getTextValue(el, "size")));

                ret.add(sr);

            }
        }
        return ret;
    }

    /**
     * Keeps the parser from resolving external entities of downloaded feeds
     */
    private static void disableExternalEntities(DocumentBuilderFactory dbf) {
        // Entity references stay as nodes in the tree instead of being replaced by their content.
        dbf.setExpandEntityReferences(false);
        try {
            // A parser that does not support these features throws, and parsing then goes ahead
            // with only the setting above.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the parser does not support these features
        }
    }

    /**
     * Returns the text of the first child node of the first matching descendant, or an empty
     * string when the element or its content is missing. For a CDATA-wrapped link the first child
     * is the CDATA section, so the raw text comes back; content split over several child nodes
     * returns only its first part.
     */
    private static String getTextValue(Element ele, String tagName) {
        String textVal = null;
        NodeList nl = ele.getElementsByTagName(tagName);
        if (nl != null && nl.getLength() > 0) {
            Element el = (Element) nl.item(0);
            if (el.getFirstChild() != null) {
                textVal = el.getFirstChild().getTextContent();
            }
        }
        if (textVal == null) {
            textVal = "";
        }
        // Every value read is logged at debug level.
        AtgL.d("atg", textVal);
        return textVal;
    }

    /**
     * Returns null when no matching element exists; when the element lacks the attribute, DOM
     * getAttribute gives an empty string.
     */
    private static String getAttributeValue(Element ele, String tagName, String attribute) {
        String textVal = null;
        NodeList nl = ele.getElementsByTagName(tagName);
        if (nl != null && nl.getLength() > 0) {
            Element el = (Element) nl.item(0);
            textVal = el.getAttribute(attribute);
        }

        return textVal;
    }

    /**
     * Parses the long feed date with day name, time and zone and reformats it as day, abbreviated
     * month and year; both formatters are static and shared by all calls.
     */
    private static String formatDate(String sdate) {
        String ret = "-";
        try {
            Date d = LONG_FORMAT.parse(sdate);
            ret = SHORT_FORMAT.format(d);

        } catch (Exception e) {
            //do nothing
        }
        return ret;
    }
}
