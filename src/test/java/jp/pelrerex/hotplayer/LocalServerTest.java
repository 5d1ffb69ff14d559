package jp.pelrerex.hotplayer;

import static jp.pelrerex.hotplayer.VideoTestSupport.CONTENT_ID;
import static jp.pelrerex.hotplayer.VideoTestSupport.FILE_ID;
import static jp.pelrerex.hotplayer.VideoTestSupport.KEY;
import static jp.pelrerex.hotplayer.VideoTestSupport.get;
import static jp.pelrerex.hotplayer.VideoTestSupport.plainMovie;
import static jp.pelrerex.hotplayer.VideoTestSupport.slice;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.pelrerex.hotplayer.VideoTestSupport.Reply;
import jp.pelrerex.hotplayer.server.FileHandler;
import jp.pelrerex.hotplayer.server.StreamServer;
import jp.pelrerex.hotplayer.server.VideoStreamHandler;
import jp.pelrerex.hotplayer.utility.CryptoUtil;
import jp.pelrerex.hotplayer.utility.UrlUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import contentstore.ContentStoreServer;

/**
 * The local server on port 10081 that the players read: decrypted bytes, and range replies whose
 * status, Content-Range and body agree (FileHandler, VideoStreamHandler, StreamServer).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {
    /**
     * Every server in these tests is reached on this one fixed port, so each test must release it
     * in its finally block before another server can bind.
     */
    private static final String LOCAL = "http://127.0.0.1:10081";
    /**
     * The movie is 400000 bytes, large enough for the ranges at 262000 and 300000 to fall beyond
     * the head region the comments below describe.
     */
    private static final int SIZE = 400000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The upper bound is inclusive, as in HTTP ranges, so the expected body is slice(plain, from,
     * to + 1). For bytes=100-199 that is 100 bytes with the Content-Range "bytes 100-199/400000".
     */
    private static void assertPart(byte[] plain, Reply reply, int from, int to) {
        assertEquals(206, reply.status);
        assertEquals("bytes " + from + "-" + to + "/" + plain.length, reply.contentRange);
        assertArrayEquals(slice(plain, from, to + 1), reply.body);
    }

    @Test
    public void fileHandlerServesTheDecryptedMovieAndItsRanges() throws Exception {
        byte[] plain = plainMovie(SIZE);
        File dod = VideoTestSupport.writeDod(tmp.getRoot(), plain);
        FileHandler handler = new FileHandler(KEY);
        handler.start();
        try {
            // The request path is the file's absolute path encoded by UrlUtils; the key was given
            // to the handler's constructor.
            String url = LOCAL + UrlUtils.encode(dod.getAbsolutePath());
            // A null range asks for the whole file, which must come back as 200 with every
            // decrypted byte.
            Reply all = get(url, null);
            assertEquals(200, all.status);
            assertArrayEquals(plain, all.body);
            assertPart(plain, get(url, "bytes=0-0"), 0, 0); // one byte, not the whole rest
            // inside the decrypted head, across its end, and in the plain rest
            assertPart(plain, get(url, "bytes=100-199"), 100, 199);
            // An open range such as "262000-" runs to the last byte, SIZE - 1 = 399999.
            assertPart(plain, get(url, "bytes=262000-"), 262000, SIZE - 1);
            assertPart(plain, get(url, "bytes=300000-300099"), 300000, 300099);
        } finally {
            handler.stop();
        }
    }

    @Test
    public void videoStreamHandlerServesTheStoredPlaylistAndSegments() throws Exception {
        // The content id and file id joined by "+" form the handler's key, and the same key
        // encrypts the segment's stored file name below.
        String fileKey = CONTENT_ID + "+" + FILE_ID;
        File dir = tmp.getRoot();
        byte[] playlist = "#EXTM3U\n#EXTINF:10.0,\nseg0.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8);
        // The playlist is stored as FILE_ID.dod but requested as FILE_ID.m3u8, and its bytes must
        // come back unchanged with the HLS content type.
        Files.write(new File(dir, FILE_ID + ".dod").toPath(), playlist);
        byte[] segment = plainMovie(5000);
        // Only the segment's name is encrypted with fileKey before ".dod" is added; its content is
        // written as is, while the request uses the plain name seg0.ts.
        Files.write(new File(dir, CryptoUtil.aesEncrypt("seg0.ts", fileKey) + ".dod").toPath(), segment);
        VideoStreamHandler handler = new VideoStreamHandler(fileKey);
        handler.start();
        try {
            Reply list = get(LOCAL + UrlUtils.encode(dir.getAbsolutePath() + "/" + FILE_ID + ".m3u8"), null);
            assertEquals(200, list.status);
            assertEquals("application/x-mpegURL", list.contentType);
            assertArrayEquals(playlist, list.body);
            // Here only the directory is encoded and "/seg0.ts" is appended literally, unlike the
            // playlist URL, which encodes the whole path.
            String segUrl = LOCAL + UrlUtils.encode(dir.getAbsolutePath()) + "/seg0.ts";
            assertArrayEquals(segment, get(segUrl, null).body);
            assertPart(segment, get(segUrl, "bytes=1000-"), 1000, 4999);
            assertPart(segment, get(segUrl, "bytes=10-19"), 10, 19);
            assertPart(segment, get(segUrl, "bytes=0-0"), 0, 0);
        } finally {
            handler.stop();
        }
    }

    @Test
    public void streamServerDecryptsTheStreamAndAnswersRanges() throws Exception {
        // The app starts on the library screen, where the shared HTTP client takes its context.
        Robolectric.buildActivity(MainActivity.class).create();
        File dir = tmp.getRoot();
        // Port 0 lets the content store take any free port; its url() then builds the referer for
        // the stream server.
        ContentStoreServer store = new ContentStoreServer(0, dir);
        ContentStoreServer.writeItem(dir, "movie", "content_id", CONTENT_ID, "file_id", FILE_ID,
                "user_id", VideoTestSupport.USER_ID, "key", KEY, "size", String.valueOf(SIZE));
        byte[] plain = plainMovie(SIZE);
        StreamServer server = new StreamServer((byte) 0);
        // The key is passed as the token, and the referer points at the store's stream path for
        // FILE_ID.
        server.setToken(KEY);
        server.setReferer(store.url() + "stream/" + FILE_ID);
        ExecutorService pool = Executors.newCachedThreadPool();
        // Because the server starts on a pool thread, it may not be listening yet, which is why
        // awaitPort runs before the first request.
        pool.submit(server);
        try {
            awaitPort();
            String url = LOCAL + "/" + FILE_ID;
            Reply all = get(url, null);
            assertEquals(200, all.status);
            assertArrayEquals(plain, all.body);
            // a probe of two bytes (or one) gets two bytes (or one), not the rest of the movie
            assertPart(plain, get(url, "bytes=0-1"), 0, 1);
            assertPart(plain, get(url, "bytes=0-0"), 0, 0);
            assertPart(plain, get(url, "bytes=1000-"), 1000, SIZE - 1);
            // past the encrypted head the stream is fetched again from ?resume=begin
            assertPart(plain, get(url, "bytes=300000-"), 300000, SIZE - 1);
            // a range running past the end still gets a status line, cut at the last byte
            assertPart(plain, get(url, "bytes=100-" + (SIZE + 50)), 100, SIZE - 1);
        } finally {
            // The server's transfers are cancelled before the pool is interrupted and the store is
            // stopped.
            server.cancelAll();
            pool.shutdownNow();
            store.stop();
        }
    }

    /**
     * Tries to connect up to 100 times, sleeping 50 ms after each failure, which is about 5
     * seconds in all. The first connection that opens returns at once and is closed by the try
     * block, and if none opens an AssertionError is thrown.
     */
    static void awaitPort() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", 10081)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(50);
            }
        }
        throw new AssertionError("nothing listens on 10081");
    }
}
