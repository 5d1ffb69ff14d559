/*
 * Starts a local HTTP server that answers with whatever status code ends the request path, then
 * calls NetworkUtils' GET and form-POST methods against it to check which statuses return a body
 * and which raise IOException. The server's handler records each request's headers and body in a
 * shared list, and the first test reads that list in call order to check the User-Agent, Version
 * and cookie headers and the encoded form body. The second test feeds an in-memory m3u8 playlist
 * to HlsFileSizeStore.parseHlsStream and checks how each segment and its key land in MediaInfo.
 */
package jp.pelrerex.hotplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.settings.MediaInfo;
import jp.pelrerex.hotplayer.utility.HlsFileSizeStore;
import jp.pelrerex.hotplayer.utility.NetworkUtils;

/**
 * The network layer on okhttp (utility/NetworkUtils through HttpClientHolder) against a server on
 * 127.0.0.1 that the test starts, and the m3u8 parsing of HlsFileSizeStore on open-m3u8.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStubsTest {
    /**
     * Set only by startServer, so it stays null in the playlist test, which never starts a server.
     */
    private HttpServer server;
    /**
     * Synchronized because the handler runs on the HttpServer's threads while the test thread
     * reads the list. Entries arrive in call order, so index 1 is the GET with the cookie and
     * index 3 is the first form POST.
     */
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Answers /status/N with status N and the body "body N"; keeps each request's headers and body. */
    private String startServer() throws IOException {
        // Port 0 lets the system pick a free port, which the return line reads back. Backlog 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/status/", exchange -> {
            Map<String, String> seen = new HashMap<>();
            seen.put("User-Agent", exchange.getRequestHeaders().getFirst("User-Agent"));
            seen.put("Version", exchange.getRequestHeaders().getFirst("Version"));
            seen.put("cookie", exchange.getRequestHeaders().getFirst("cookie"));
            // The body is read before responding, so a GET records an empty string here.
            try (InputStream in = exchange.getRequestBody()) {
                seen.put("body", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            requests.add(seen);
            String path = exchange.getRequestURI().getPath();
            // The status is the last path segment: "/status/206" gives 206.
            int status = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
            byte[] body = ("body " + status).getBytes(StandardCharsets.UTF_8);
            // The body "body N" is sent for error statuses too, so a rejected 404 or 500 shows
            // that the client rejects by status code and not by the body.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/status/";
    }

    @Test
    public void requestsAcceptOnly200And206AndCarryTheAppHeaders() throws Exception {
        // The library screen's start sets the User-Agent (WebView) and Version (versionName) and
        // is where HttpClientHolder takes its context from.
        Robolectric.buildActivity(MainActivity.class).create();
        // Comes after the activity is created so the headers are already set up before any request
        // goes out.
        String base = startServer();

        // A null header map sends no cookie.
        assertEquals("body 200", NetworkUtils.fetchBody(base + "200", null));
        Map<String, String> cookie = new HashMap<>();
        cookie.put("cookie", "session=abc");
        assertEquals("body 206", NetworkUtils.fetchBody(base + "206", cookie));
        try {
            NetworkUtils.fetchBody(base + "404", null);
            fail("404 accepted");
        } catch (IOException e) {
            // Rejected statuses surface as IOException with the message "HTTP STATUS " followed by
            // the code.
            assertEquals("HTTP STATUS 404", e.getMessage());
        }

        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("leaf", "12"));
        form.add(new BasicNameValuePair("name", "a b"));
        // The form values go out URL-encoded; the space in "a b" becomes %20, as the last
        // assertion shows.
        assertEquals("body 200", NetworkUtils.postFormBody(base + "200", form, null));
        try {
            NetworkUtils.postFormBody(base + "500", form, null);
            fail("500 accepted");
        } catch (IOException e) {
            assertEquals("HTTP STATUS 500", e.getMessage());
        }

        String versionName = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("jp.pelrerex.hotplayer", 0).versionName;
        // Five requests: three GETs and two POSTs. The 404 and 500 calls still reached the server
        // before being rejected.
        assertEquals(5, requests.size());
        assertNotNull(AppConfig.getInstance().getQuery());
        assertNotNull(versionName);
        for (Map<String, String> seen : requests) {
            assertEquals(AppConfig.getInstance().getQuery(), seen.get("User-Agent"));
            assertEquals(versionName, seen.get("Version"));
        }
        assertEquals("session=abc", requests.get(1).get("cookie"));
        assertEquals("leaf=12&name=a%20b", requests.get(3).get("body"));
    }

    @Test
    public void parseHlsStreamReadsSegmentsAndTheirKeys() throws Exception {
        // Two segments fall under an AES-128 key, then METHOD=NONE clears the key for the third.
        String playlist = "#EXTM3U\n"
                + "#EXT-X-VERSION:3\n"
                + "#EXT-X-TARGETDURATION:10\n"
                + "#EXT-X-KEY:METHOD=AES-128,URI=\"keys/k1.bin\"\n"
                + "#EXTINF:10.0,opening\n"
                + "seg0.ts\n"
                + "#EXTINF:10.0,\n"
                + "seg1.ts\n"
                + "#EXT-X-KEY:METHOD=NONE\n"
                + "#EXTINF:4.5,\n"
                + "seg2.ts\n"
                + "#EXT-X-ENDLIST\n";

        List<MediaInfo> segments = HlsFileSizeStore.parseHlsStream(
                new ByteArrayInputStream(playlist.getBytes(StandardCharsets.UTF_8)));

        // The mapping, by the assertions: getPath holds the EXTINF title, getTitle the segment
        // URI, getThumbnailUrl the key method and getUri the key URI.
        assertEquals(3, segments.size());
        assertEquals("opening", segments.get(0).getPath());
        assertEquals("seg0.ts", segments.get(0).getTitle());
        assertEquals("AES-128", segments.get(0).getThumbnailUrl());
        assertEquals("keys/k1.bin", segments.get(0).getUri().getPath());
        assertEquals("seg1.ts", segments.get(1).getTitle());
        assertEquals("keys/k1.bin", segments.get(1).getUri().toString());
        assertEquals("seg2.ts", segments.get(2).getTitle());
        // After METHOD=NONE both key fields are null, not "NONE".
        assertNull(segments.get(2).getUri());
        assertNull(segments.get(2).getThumbnailUrl());

        // Input without the #EXTM3U header makes the parse throw b.a.a.i instead of returning an
        // empty list.
        try {
            HlsFileSizeStore.parseHlsStream(new ByteArrayInputStream("not a playlist\n".getBytes(StandardCharsets.UTF_8)));
            fail("garbage parsed");
        } catch (b.a.a.i expected) {
            // the parse error reaches the callers (M3u8Downloader, the deleters) as b.a.a.i
        }
    }
}
