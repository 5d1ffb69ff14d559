/*
 * Sends the INSTALL_REFERRER broadcast with a URL-encoded referrer pointing at a local server. The
 * server's /referrer handler replies with JSON whose "url" is base + "home/index". The test polls
 * ReferrerStore until the receiver has stored that URL, then checks the base URL derived from a
 * stored referrer. A broadcast with no referrer extra must store nothing.
 */
package jp.pelrerex.hotplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import jp.pelrerex.hotplayer.utility.ReferrerStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job S4: the store's INSTALL_REFERRER broadcast reaches MarketReceiver through its manifest entry;
 * the JSON reply of the referrer URL (a local server here) gives the referrer URL that is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {
    private HttpServer server;
    private String base;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // base is set before the handler is registered, and the handler reads it per request, so
        // the JSON reply points back at this same server.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/referrer", exchange -> {
            byte[] body = ("{\"url\":\"" + base + "home/index\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void installReferrerBroadcastStoresTheReferrerUrlFromTheJsonReply() throws Exception {
        // The extra is URL-encoded, so the receiver has to decode it before it can fetch it.
        String referrer = URLEncoder.encode(base + "referrer?id=1", "UTF-8");
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        // Polls up to 200 times at 50 ms, about 10 s, idling the main looper each pass, because
        // the fetch completes off the test thread.
        for (int i = 0; i < 200 && ReferrerStore.getReferrerUrl(app) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(base + "home/index", ReferrerStore.getReferrerUrl(app));
        assertEquals("http://127.0.0.1/", ReferrerStore.getBaseUrl(app));
        // An https referrer keeps its host rather than becoming "http://https/".
        ReferrerStore.setReferrerUrl(app, "https://example.com/home/index");
        // The https scheme is also turned into http.
        assertEquals("http://example.com/", ReferrerStore.getBaseUrl(app));
    }

    @Test
    public void broadcastWithoutReferrerStoresNothingAndDoesNotCrash() throws Exception {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed wait, since there is no stored value to poll for.
        Thread.sleep(300);
        assertNull(ReferrerStore.getReferrerUrl(app));
    }
}
