/*
 * Sends JSON-RPC requests to a torrent daemon over HTTP and fetches a few other web resources: a
 * raw URL, a credit figure scraped from a page, and a country lookup for an IP. Every request
 * builds a fresh client through getHttpClient, runs once, reads the whole body, and shuts the
 * client down in a finally block. The torrent helpers all go through callTransmission, which keeps
 * the daemon's session id in a static field shared by all calls. getTorrentList also feeds the
 * StatisticStore singleton with per-torrent and summed values on every refresh.
 */
package hu.galnedor.atg.util.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.thoughtworks.xstream.core.util.Base64Encoder;

import hu.galnedor.atg.util.AtgL;
import hu.galnedor.atg.util.Constants;
import hu.galnedor.atg.util.JSONUtil;
import hu.galnedor.atg.util.PreferenceUtil;
import hu.galnedor.atg.util.StatisticStore;
import hu.galnedor.atg.util.json.TorrentGet;
import hu.galnedor.atg.util.json.base.JSONArray;
import hu.galnedor.atg.util.json.base.JSONException;
import hu.galnedor.atg.util.json.base.JSONObject;
import hu.galnedor.atg.util.json.compare.TorrentGetComparator;
import hu.galnedor.atg.util.pref.TransmissionConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * Stateless apart from the cached session id; every method is static and builds its own client,
 * context and parameters per call.
 */
public class HttpUtil {

    /**
     * Starts out null and is only set from a 409 response in callTransmission; later calls send
     * the stored value first, so usually only the first request of a session pays for the extra
     * round trip.
     */
    private static String xTransmissionSessionId;

    /**
     * Returns a client configured with the caller's parameters, with https on port 443 bound to
     * MyLayeredSocketFactory. The caller owns the client and must shut its connection manager
     * down.
     */
    public static HttpClient getHttpClient(HttpParams params) {

        HttpClient client;
        try {

            // These settings are written into the caller's HttpParams object, so the same object
            // passed again carries them already.
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            client = new DefaultHttpClient(params);

            SchemeRegistry registry = client.getConnectionManager()
                    .getSchemeRegistry();
            registry.register(new Scheme("https", new MyLayeredSocketFactory(),
                    443));
        } catch (Exception e) {
            // On any failure while configuring, a client with default parameters is returned
            // instead, so the caller's timeouts and the custom https scheme don't apply to it.
            client = new DefaultHttpClient();
        }

        return client;
    }

    /**
     * Wraps the single id in a one-element list because the request builder takes a list of ids;
     * the daemon's answer is discarded.
     */
    public static void setPrioirity(Long id, Long priorityValue, final TransmissionConfig tc) throws HttpCommunicationException, JSONException,
            SocketTimeoutException, ConnectTimeoutException {

        List<Long> ids = new ArrayList<Long>();
        ids.add(id);
        callTransmission(JSONUtil.setPrioritySetRequest(1, ids, priorityValue, false), tc);

    }

    /**
     * The start, stop, remove and verify helpers differ only in the method name handed to
     * getFileStateChangeRequest; each sends one request for all given ids and ignores the reply.
     */
    public static void stopTorrents(List<Long> ids, final TransmissionConfig tc) throws HttpCommunicationException,
            JSONException, SocketTimeoutException, ConnectTimeoutException {
        callTransmission(JSONUtil.getFileStateChangeRequest(1, "torrent-stop", ids, false), tc);
    }

    public static void startTorrents(List<Long> ids, final TransmissionConfig tc) throws HttpCommunicationException,
            JSONException, SocketTimeoutException, ConnectTimeoutException {
        callTransmission(JSONUtil.getFileStateChangeRequest(1, "torrent-start", ids, false), tc);
    }

    public static void removeTorrents(List<Long> ids, final TransmissionConfig tc) throws HttpCommunicationException,
            JSONException, SocketTimeoutException, ConnectTimeoutException {
        callTransmission(JSONUtil.getFileStateChangeRequest(1, "torrent-remove", ids, false), tc);
    }

    public static void verifyTorrents(List<Long> ids, final TransmissionConfig tc) throws HttpCommunicationException,
            JSONException, SocketTimeoutException, ConnectTimeoutException {
        callTransmission(JSONUtil.getFileStateChangeRequest(1, "torrent-verify", ids, false), tc);
    }

    /**
     * Same request as removeTorrents but with the last flag set to true, which is the only
     * difference between the two calls.
     */
    public static void removeAndDeleteTorrents(List<Long> ids, final TransmissionConfig tc) throws HttpCommunicationException,
            JSONException, SocketTimeoutException, ConnectTimeoutException {
        callTransmission(JSONUtil.getFileStateChangeRequest(1, "torrent-remove", ids, true), tc);
    }

    /**
     * The enabled flag travels into the request together with the speed, so one call both sets the
     * limit and switches it on or off; setDownloadSpeed below mirrors it.
     */
    public static void setUploadSpeed(final TransmissionConfig tc, int speed, boolean enabled) throws HttpCommunicationException,
            JSONException, SocketTimeoutException, ConnectTimeoutException {

        callTransmission(JSONUtil.getSetUploadSpeedRequest(1, speed, enabled), tc);
    }

    public static void setDownloadSpeed(final TransmissionConfig tc, int speed, boolean enabled) throws HttpCommunicationException,
            JSONException, SocketTimeoutException, ConnectTimeoutException {

        callTransmission(JSONUtil.getSetDownloadSpeedRequest(1, speed, enabled), tc);
    }

    /**
     * Sets both alternate limits in one request; setAlternateSpeedOff sends a separate request
     * built by getSetAlternateDisable.
     */
    public static void setAlternateSpeed(final TransmissionConfig tc, int upSpeed, int downSpeed) throws HttpCommunicationException,
            JSONException, SocketTimeoutException, ConnectTimeoutException {

        callTransmission(JSONUtil.getSetAlternateSpeedRequest(1, upSpeed, downSpeed), tc);
    }

    public static void setAlternateSpeedOff(final TransmissionConfig tc) throws HttpCommunicationException,
            JSONException, SocketTimeoutException, ConnectTimeoutException {

        callTransmission(JSONUtil.getSetAlternateDisable(1), tc);
    }

    /**
     * Posts the request with optional Basic auth and the cached session id, retries once on 409
     * with the id the server returned, then parses the full response body as a JSONObject.
     * Timeouts reach the caller as their own types; every other failure, including a body that
     * isn't JSON, becomes HttpCommunicationException.
     */
    public static JSONObject callTransmission(JSONObject request, final TransmissionConfig tc) throws HttpCommunicationException,
            SocketTimeoutException, ConnectTimeoutException {

        // Callers that dereference the result, such as getTorrentGet, must be ready for this null.
        if (tc == null) {
            return null;
        }

        InputStream is = null;
        HttpPost httppost = null;
        HttpContext localContext;

        // 60000 ms is used both as connect timeout and as socket read timeout below.
        final int timeout = 60000;

        AtgL.d("timneout for HTTP request : " + timeout);
        AtgL.d("Request : " + request);

        // Taken before any network work so the logged execution time in finally covers both
        // attempts when a 409 retry happens.
        final long start = System.currentTimeMillis();
        localContext = new BasicHttpContext();
        final HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        HttpConnectionParams.setSoTimeout(httpParams, timeout);
        HttpConnectionParams.setTcpNoDelay(httpParams, true);

        HttpClient httpclient = getHttpClient(httpParams);
        HttpClient httpclient2 = null;

        AtgL.d(">>>> URL for connection : " + tc.getTransmissionUrl());

        httppost = new HttpPost(tc.getTransmissionUrl());
        // Credentials are joined as "user:pw" and Base64 encoded, giving "Basic dXNlcjpwdw==" for
        // that example; String.valueOf turns a null username into the text "null" rather than
        // failing.
        if (tc.isTransmissionAuthenticationNeeded()) {
            String encoding = new Base64Encoder()
                    .encode(new StringBuilder(String.valueOf(tc.getTransmissionUsername()))
                            .append(":")
                            .append(tc.getTransmissionPassword())
                            .toString().getBytes());
            httppost.addHeader("Authorization", "Basic " + encoding);
        }

        String content = "";
        AtgL.d(">>>> B1");

        try {

            // On the very first call the field is still null; the expected answer then is the 409
            // handled below.
            httppost.addHeader("X-Transmission-Session-Id", xTransmissionSessionId);

            httppost.setEntity(new StringEntity(request.toString(), (String) null));
            HttpResponse response = httpclient.execute(httppost, localContext);
            AtgL.d(">>>> B2");
            // Transmission answers 409 with a fresh session id; resend with it
            if (response.getStatusLine().getStatusCode() == 409) {
                AtgL.d("atg", "got 409 response code resend");

                Header[] headers = response.getHeaders("X-Transmission-Session-Id");
                if (headers != null && headers.length > 0) {
                    // Only the first header is used; if the 409 carries no such header, the retry
                    // resends the old id.
                    xTransmissionSessionId = headers[0].getValue();
                    AtgL.d("atg", "new X-Transmission-Session-Id : " + xTransmissionSessionId);
                }
                AtgL.d(">>>> B3");
                // The retry runs on a second client while the first still holds the 409 response;
                // both are shut down in finally.
                httpclient2 = getHttpClient(httpParams);
                // A new post is built because the first one has been consumed; its headers and
                // body must match the first request except for the session id.
                httppost = new HttpPost(tc.getTransmissionUrl());
                if (tc.isTransmissionAuthenticationNeeded()) {
                    String encoding = new Base64Encoder()
                            .encode(new StringBuilder(String.valueOf(tc.getTransmissionUsername()))
                                    .append(":")
                                    .append(tc.getTransmissionPassword())
                                    .toString().getBytes());
                    httppost.addHeader("Authorization", "Basic " + encoding);
                }

                AtgL.d(">>>> B4");

                httppost.addHeader("X-Transmission-Session-Id", xTransmissionSessionId);
                httppost.setEntity(new StringEntity(request.toString(), (String) null));
                response = httpclient2.execute(httppost, localContext);

                AtgL.d(">>>> B5");
            }

            // Reads one byte at a time until end of stream, so the whole body is held in memory
            // before decoding.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            is = response.getEntity().getContent();
            while (true) {
                final int c = is.read();
                if (c == -1) {
                    break;
                }
                bytes.write(c);
            }
            // the answer is UTF-8, so names beyond ASCII keep their letters
            content = new String(bytes.toByteArray(), "UTF-8");
            AtgL.d("atg", content);
            return new JSONObject(content);
        } catch (SocketTimeoutException e) {
            throw e;
        } catch (ConnectTimeoutException e) {
            throw e;
        } catch (Exception e) {
            throw new HttpCommunicationException(e);
        } finally {
            // If the request failed before a body was opened, is is null and the resulting
            // exception is swallowed here, as are errors from the shutdowns below.
            try {
                is.close();
            } catch (Exception e) {
            }
            try {
                httpclient.getConnectionManager().shutdown();
            } catch (Exception e) {
            }

            if (httpclient2 != null) {
                try {
                    httpclient2.getConnectionManager().shutdown();
                } catch (Exception e) {
                }
            }

            final long end = System.currentTimeMillis();
            AtgL.d("atg", "HTTP request execution time : " + (end - start));
        }
    }

    /**
     * Downloads a URL into a byte array with optional Basic auth and a fixed browser User-Agent
     * header; the t parameter is not read. A 403 status becomes HttpCommunicationException(403);
     * other status codes are not checked and their body is returned as data.
     */
    public static byte[] getUrlContentByteArr(String url, boolean needsAuth, String userName, String password, int t)
            throws HttpCommunicationException, SocketTimeoutException, ConnectTimeoutException {

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream is = null;
        final int timeout = 60000;
        HttpContext localContext;

        localContext = new BasicHttpContext();

        final HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        HttpConnectionParams.setSoTimeout(httpParams, timeout);
        HttpConnectionParams.setTcpNoDelay(httpParams, true);

        HttpClient httpclient = getHttpClient(httpParams);
        final HttpGet httpget = new HttpGet(url);

        httpget.addHeader("User-Agent",
                "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.8; rv:24.0) Gecko/20100101 Firefox/24.0");

        AtgL.d("atg", "get torrent needsAuth : " + needsAuth);
        AtgL.d("atg", "get torrent userName : " + userName);

        // Plain string concatenation, so a null user name or password is encoded as the text
        // "null".
        if (needsAuth) {
            AtgL.d("atg", "get torrent ine head create : ");
            String encoding = new Base64Encoder().encode((userName + ":" + password).getBytes());
            httpget.addHeader("Authorization", "Basic " + encoding);
        }

        try {

            HttpResponse response = httpclient.execute(httpget, localContext);

            AtgL.d("atg", "response code" + String.valueOf(response.getStatusLine()));
            // Thrown inside the try, so it passes through the dedicated catch below and reaches
            // the caller with its status instead of being wrapped.
            if (response.getStatusLine().getStatusCode() == 403) {
                throw new HttpCommunicationException(403);
            }
            is = response.getEntity().getContent();
            while (true) {
                final int c = is.read();
                if (c == -1) {
                    break;
                }
                baos.write(c);
            }
        } catch (SocketTimeoutException e) {
            throw e;
        } catch (HttpCommunicationException e) {
            throw e;
        } catch (ConnectTimeoutException e) {
            throw e;
        } catch (Exception e) {
            throw new HttpCommunicationException(e);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
            // Unlike callTransmission, this shutdown isn't guarded, so an exception here would
            // replace the method's own result or exception.
            httpclient.getConnectionManager().shutdown();
        }
        return baos.toByteArray();
    }

    /**
     * Fetches the page at Constants.TVTORRENT_URL with a fixed cookie header and parses the number
     * printed before the marker text; the t parameter is not read.
     */
    public static double getTVTorrentCredit(int t) throws HttpCommunicationException, SocketTimeoutException {
        final StringBuffer sb = new StringBuffer();
        InputStream is = null;
        final int timeout = 60000;
        HttpContext localContext;

        localContext = new BasicHttpContext();

        final HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        HttpConnectionParams.setSoTimeout(httpParams, timeout);
        HttpConnectionParams.setTcpNoDelay(httpParams, true);

        HttpClient httpclient = getHttpClient(httpParams);
        final HttpGet httpget = new HttpGet(Constants.TVTORRENT_URL);

        httpget.addHeader("Cookie",
                "cookie_login=YOUR_COOKIE_LOGIN; __qca=YOUR_QCA_ID");
        try {

            HttpResponse response = httpclient.execute(httpget, localContext);
            is = response.getEntity().getContent();
            while (true) {
                final int c = is.read();
                if (c == -1) {
                    break;
                }
                // Each byte is cast straight to a char, which keeps ASCII digits intact; that is
                // all the parse below needs.
                sb.append((char) c);
            }
            final String r = sb.toString();
            // the credit value is the text right before "GCreds"
            int endPos = r.indexOf("GCreds");
            // For a body "...<b>12.5 GCreds" the marker starts right after "12.5 ", the last '>'
            // before it is the one closing <b>, and the substring "12.5 " parses as 12.5 because
            // Double.valueOf trims surrounding whitespace. Without the marker both positions are
            // -1 and substring throws, which the generic catch wraps.
            int startPos = r.lastIndexOf(">", endPos);
            return Double.valueOf(r.substring(startPos + 1, endPos));
        } catch (SocketTimeoutException e) {
            throw e;
        } catch (Exception e) {
            throw new HttpCommunicationException(e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * Asks the daemon for one torrent by id using the current config from PreferenceUtil; a null
     * reply from callTransmission would fail here on getJSONObject.
     */
    public static TorrentGet getTorrentGet(Long id, Context context) throws HttpCommunicationException, JSONException,
            SocketTimeoutException, ConnectTimeoutException {
        AtgL.d("atg", "get file List");
        JSONArray torrents = callTransmission(JSONUtil.getFileRequest(1, id),
                PreferenceUtil.getCurrentTransmissionConfig(context))
                .getJSONObject("arguments")
                .getJSONArray("torrents");

        // The loop body returns on its first pass, so the result is the first torrent in the
        // array, and null when the array is empty.
        for (int pos = 0; pos < torrents.length(); pos++) {
            return TorrentGet.jsonDeserialize(torrents
                    .getJSONObject(pos));
        }

        return null;

    }

    /**
     * Fetches all torrents, sorts them, and on every call pushes one new value per metric into
     * StatisticStore, per torrent and summed over all torrents. The returned list is the sorted
     * one.
     */
    public static ArrayList<TorrentGet> getTorrentList(Context context) throws HttpCommunicationException, JSONException,
            SocketTimeoutException, ConnectTimeoutException {

        final ArrayList<TorrentGet> torrentListNew = new ArrayList<TorrentGet>();

        final JSONObject response = callTransmission(JSONUtil.getFileListRequest(1),
                PreferenceUtil.getCurrentTransmissionConfig(context));

        // response is null only when no config is current; the method then continues with an empty
        // list and still records all-zero totals.
        if (response != null) {
            final JSONArray torrents = response.getJSONObject("arguments").getJSONArray("torrents");

            for (int pos = 0; pos < torrents.length(); pos++) {
                final TorrentGet torrent = TorrentGet.jsonDeserialize(torrents.getJSONObject(pos));
                torrentListNew.add(torrent);
            }
        }

        // The sort key comes from the default shared preferences, defaulting to ORDER_BY_NAME; a
        // failing comparator is logged and the list stays in server order rather than aborting the
        // refresh.
        try {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            Collections.sort(torrentListNew,
                    new TorrentGetComparator(sharedPrefs.getString(
                            "PREF_KEY_LIST_ORDER_BY", "ORDER_BY_NAME")));
        } catch (Exception e) {
            AtgL.e("Failed to sort torrents", e);
        }

        // Totals start at zero on every call, so they describe only this refresh and never
        // accumulate across calls.
        long dspeed = 0;
        long uspeed = 0;
        long downloading = 0;
        long seeding = 0;
        long paused = 0;
        long uploadedEver = 0;
        long downloadedEver = 0;
        long peersConnected = 0;
        long peersKnown = 0;
        long peersGettingFromUs = 0;
        long peersSendingToUs = 0;

        List<Long> lowPriorityTorrents = new ArrayList<Long>();
        List<Long> normalPriorityTorrents = new ArrayList<Long>();
        List<Long> highPriorityTorrents = new ArrayList<Long>();

        for (TorrentGet tg : torrentListNew) {

            // Negative priority goes to low, zero to normal, positive to high, and a missing value
            // counts as normal; for example -1, null and 1 land in low, normal and high.
            if (tg.getBandwidthPriority() != null) {
                if (tg.getBandwidthPriority() < 0) {
                    lowPriorityTorrents.add(tg.getId());
                } else if (tg.getBandwidthPriority().longValue() == 0) {
                    normalPriorityTorrents.add(tg.getId());
                } else {
                    highPriorityTorrents.add(tg.getId());
                }
            } else {
                normalPriorityTorrents.add(tg.getId());
            }

            // Each metric is stored per torrent and added to the total only when present, so a
            // missing value is skipped rather than counted as zero.
            if (tg.getUploadedEver() != null) {
                StatisticStore.getInstance().getTorrentStatistic(tg.getId()).getUploadedEver()
                        .putValue((tg.getUploadedEver()));
                uploadedEver = uploadedEver + tg.getUploadedEver();
            }
            if (tg.getDownloadedEver() != null) {
                StatisticStore.getInstance().getTorrentStatistic(tg.getId()).getDownloadedEver()
                        .putValue((tg.getDownloadedEver()));
                downloadedEver = downloadedEver + tg.getDownloadedEver();
            }
            if (tg.getPeersConnected() != null) {
                StatisticStore.getInstance().getTorrentStatistic(tg.getId()).getPeersConnected()
                        .putValue((tg.getPeersConnected()));
                peersConnected = peersConnected + tg.getPeersConnected();
            }
            if (tg.getPeersKnown() != null) {
                StatisticStore.getInstance().getTorrentStatistic(tg.getId()).getPeersKnown()
                        .putValue((tg.getPeersKnown()));
                peersKnown = peersKnown + tg.getPeersKnown();
            }
            if (tg.getPeersGettingFromUs() != null) {
                StatisticStore.getInstance().getTorrentStatistic(tg.getId()).getPeersGettingFromUs()
                        .putValue((tg.getPeersGettingFromUs()));
                peersGettingFromUs = peersGettingFromUs + tg.getPeersGettingFromUs();
            }
            if (tg.getPeersSendingToUs() != null) {
                StatisticStore.getInstance().getTorrentStatistic(tg.getId()).getPeersSendingToUs()
                        .putValue((tg.getPeersSendingToUs()));
                peersSendingToUs = peersSendingToUs + tg.getPeersSendingToUs();
            }

            // Ratio and priority are recorded per torrent only; they have no total.
            if (tg.getUploadRatio() != null) {
                StatisticStore.getInstance().getTorrentStatistic(tg.getId()).getUploadedRatio()
                        .putValue((tg.getUploadRatio()));
            }

            if (tg.getBandwidthPriority() != null) {
                StatisticStore.getInstance().getTorrentStatistic(tg.getId()).getBandwithPriority()
                        .putValue((tg.getBandwidthPriority()));
            }

            // Only downloading, paused and seeding are counted; any other status falls through and
            // lands in none of the three totals.
            if (tg.getStatus() != null) {
                if (tg.getStatus().longValue() == Constants.getStatusDownloadingValue()) {
                    downloading++;
                } else if (tg.getStatus().longValue() == Constants.getStatusPausedValue()) {
                    paused++;
                } else if (tg.getStatus().longValue() == Constants.getStatusSeedingValue()) {
                    seeding++;
                }
                // Idle torrents record explicit zeros so their speed history shows the pause. Two
                // torrents at 100/0 and 50/20 give totals 150 down and 20 up; a torrent at 0/0
                // adds nothing.
                if (tg.getRateDownload().intValue() <= 0 && tg.getRateUpload().intValue() <= 0) {
                    StatisticStore.getInstance().getTorrentStatistic(tg.getId()).getDownloadSpeeds()
                            .putValue(0l);
                    StatisticStore.getInstance().getTorrentStatistic(tg.getId()).getUploadSpeeds()
                            .putValue(0l);
                } else {
                    dspeed = dspeed + tg.getRateDownload().intValue();
                    uspeed = uspeed + tg.getRateUpload().intValue();

                    StatisticStore.getInstance().getTorrentStatistic(tg.getId()).getDownloadSpeeds()
                            .putValue((tg.getRateDownload()));
                    StatisticStore.getInstance().getTorrentStatistic(tg.getId()).getUploadSpeeds()
                            .putValue((tg.getRateUpload()));
                }
            }
        }

        // The priority lists are replaced wholesale each refresh, so ids of removed torrents drop
        // out.
        StatisticStore.getInstance().setLowPriorityTorrents(lowPriorityTorrents);
        StatisticStore.getInstance().setNormalPriorityTorrents(normalPriorityTorrents);
        StatisticStore.getInstance().setHighPriorityTorrents(highPriorityTorrents);

        // Totals are pushed only after the loop has seen every torrent, one value per metric per
        // refresh.
        StatisticStore.getInstance().getCommulativeStatistic().getDownloadSpeeds()
                .putValue((dspeed));
        StatisticStore.getInstance().getCommulativeStatistic().getUploadSpeeds()
                .putValue((uspeed));
        StatisticStore.getInstance().getCommulativeStatistic().getDownloadingTorrents()
                .putValue((downloading));
        StatisticStore.getInstance().getCommulativeStatistic().getSeedingTorrents()
                .putValue((seeding));
        StatisticStore.getInstance().getCommulativeStatistic().getPausedTorrents()
                .putValue((paused));
        StatisticStore.getInstance().getCommulativeStatistic().getUploadedEver()
                .putValue((uploadedEver));
        StatisticStore.getInstance().getCommulativeStatistic().getDownloadedEver()
                .putValue((downloadedEver));
        StatisticStore.getInstance().getCommulativeStatistic().getPeersConnected()
                .putValue((peersConnected));
        StatisticStore.getInstance().getCommulativeStatistic().getPeersKnown()
                .putValue((peersKnown));
        StatisticStore.getInstance().getCommulativeStatistic().getPeersGettingFromUs()
                .putValue((peersGettingFromUs));
        StatisticStore.getInstance().getCommulativeStatistic().getPeersSendingToUs()
                .putValue((peersSendingToUs));

        return torrentListNew;
    }

    /**
     * Looks up country code and name for an IP through Constants.FREEGEOIP_URL with the IP
     * appended. Returns null on any failure instead of throwing, so callers must handle a missing
     * result.
     */
    public static IpInfo getCountryCode(String ip) {

        final StringBuffer sb = new StringBuffer();
        InputStream is = null;
        HttpClient httpclient = null;

        IpInfo ret = null;
        try {
            // A 5000 ms timeout, shorter than the 60000 ms used elsewhere, bounds how long a
            // lookup can stall its caller.
            final int timeout = 5000;
            HttpContext localContext;
            localContext = new BasicHttpContext();

            final HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
            HttpConnectionParams.setSoTimeout(httpParams, timeout);
            HttpConnectionParams.setTcpNoDelay(httpParams, true);

            httpclient = getHttpClient(httpParams);
            final HttpGet httpget = new HttpGet(Constants.FREEGEOIP_URL + ip);

            HttpResponse response = httpclient.execute(httpget, localContext);

            is = response.getEntity().getContent();
            while (true) {
                final int c = is.read();
                if (c == -1) {
                    break;
                }
                sb.append((char) c);
            }
            final JSONObject json = new JSONObject(sb.toString());
            // Both fields are read with getString, so a reply missing either one throws and the
            // method returns null.
            ret = new IpInfo(json.getString("country_code"), json.getString("country_name"));
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            // Guarded because httpclient is still null if creating it failed.
            try {
                httpclient.getConnectionManager().shutdown();
            } catch (Exception e) {
            }
        }
        return ret;

    }
}
