/*
 * Replacement for the three torrent search sites the app queries (Constants.PIRATBAY_URL,
 * KICKASS_URL and EXTRATORRENT_URL), which cannot be reached here. It searches a small catalogue
 * (catalogue.tsv beside it: title, info hash, size in bytes, date, seeds, leechers) for the
 * entries whose titles hold every word of the query, and answers each site's search path in the
 * format that site's parser reads. stubs/hosts points the three host names at this machine.
 */
package torrentsites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TorrentSitesServer {

	private final List<String[]> catalogue = new ArrayList<String[]>();

	private TorrentSitesServer(File catalogueFile) throws IOException {
		for (String line : Files.readAllLines(catalogueFile.toPath())) {
			if (line.trim().length() > 0) {
				catalogue.add(line.split("\t"));
			}
		}
	}

	/**
	 * Serves the three sites on 127.0.0.1 at the given port (80 for the app's URLs).
	 */
	public static HttpServer start(int port, File catalogueFile) throws IOException {
		final TorrentSitesServer sites = new TorrentSitesServer(catalogueFile);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String answer = sites.answer(exchange.getRequestURI());
				byte[] body = answer == null ? new byte[0] : answer.getBytes("UTF-8");
				exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port, new File(args.length > 1 ? args[1] : "stubs/torrentsites/catalogue.tsv"));
		System.out.println("Torrent sites replacement listening on 127.0.0.1:" + port);
	}

	private String answer(URI uri) throws IOException {
		String path = uri.getPath();
		if (path.startsWith("/search/")) {
			return pirateBay(find(path.split("/")[2]));
		} else if (path.startsWith("/usearch/")) {
			return kickAss(find(path.split("/")[2]));
		} else if (path.equals("/rss.xml") && uri.getRawQuery() != null) {
			for (String parameter : uri.getRawQuery().split("&")) {
				if (parameter.startsWith("search=")) {
					return extraTorrent(find(URLDecoder.decode(parameter.substring(7), "UTF-8")));
				}
			}
		}
		return null;
	}

	/**
	 * A site reads "+" in its search path as a space, as in a form.
	 */
	private List<String[]> find(String query) {
		List<String[]> found = new ArrayList<String[]>();
		String[] words = query.toLowerCase(Locale.ROOT).split("[+\\s]+");
		for (String[] entry : catalogue) {
			boolean all = words.length > 0;
			for (String word : words) {
				all &= word.length() > 0 && entry[0].toLowerCase(Locale.ROOT).contains(word);
			}
			if (all) {
				found.add(entry);
			}
		}
		return found;
	}

	private static String magnet(String[] entry) throws IOException {
		return "magnet:?xt=urn:btih:" + entry[1] + "&dn=" + URLEncoder.encode(entry[0], "UTF-8").replace("+", "%20");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * One table row a hit: the title link, the magnet link, "Uploaded date, Size size", then the
	 * seed and leecher cells.
	 */
	private static String pirateBay(List<String[]> found) throws IOException {
		StringBuilder html = new StringBuilder("<html><body><table id=\"searchResult\">\n");
		for (String[] entry : found) {
			String[] date = entry[3].split(" ");
			html.append("<tr><td><div class=\"detName\"><a href=\"/torrent/").append(entry[1]).append("\" class=\"detLink\">")
					.append(escape(entry[0])).append("</a></div>\n<a href=\"").append(magnet(entry))
					.append("\" title=\"Download this torrent using magnet\">magnet</a>\n<font class=\"detDesc\">Uploaded ")
					.append(date[1]).append("&nbsp;").append(date[2]).append("&nbsp;").append(date[3]).append(", Size ")
					.append(String.format(Locale.US, "%.1f&nbsp;MiB", Long.parseLong(entry[2]) / 1048576.0))
					.append(", ULed by stub</font></td>\n<td align=\"right\">").append(entry[4])
					.append("</td><td align=\"right\">").append(entry[5]).append("</td></tr>\n");
		}
		return html.append("</table></body></html>\n").toString();
	}

	private static String kickAss(List<String[]> found) throws IOException {
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<rss version=\"2.0\" xmlns:torrent=\"http://xmlns.ezrss.it/0.1/\"><channel>\n");
		for (String[] entry : found) {
			rss.append("<item><title>").append(escape(entry[0])).append("</title><pubDate>").append(entry[3])
					.append("</pubDate><torrent:contentLength>").append(entry[2]).append("</torrent:contentLength><torrent:seeds>")
					.append(entry[4]).append("</torrent:seeds><torrent:peers>").append(entry[5])
					.append("</torrent:peers><torrent:magnetURI><![CDATA[").append(magnet(entry))
					.append("]]></torrent:magnetURI></item>\n");
		}
		return rss.append("</channel></rss>\n").toString();
	}

	/**
	 * The enclosure of a hit carries its magnet link.
	 */
	private static String extraTorrent(List<String[]> found) throws IOException {
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>\n");
		for (String[] entry : found) {
			rss.append("<item><title>").append(escape(entry[0])).append("</title><pubDate>").append(entry[3])
					.append("</pubDate><size>").append(entry[2]).append("</size><seeders>").append(entry[4])
					.append("</seeders><leechers>").append(entry[5]).append("</leechers><enclosure url=\"")
					.append(escape(magnet(entry))).append("\" type=\"application/x-bittorrent\" /></item>\n");
		}
		return rss.append("</channel></rss>\n").toString();
	}
}
