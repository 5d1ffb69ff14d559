/*
 * Checks downloads end to end. Each test puts an item's metadata into the test store and opens a
 * show link, so the activity saves the row and produces a download intent. The service runs that
 * intent, and the test inspects the saved file, the library row, the cover's progress views and
 * the notifications. runDownload, gate and service come from DownloadTestSupport, and the tests
 * count down gate.open only after anything that must come first, such as a cancel or the Wi-Fi
 * rule. relay puts an HTTP server between the app and the store to change how content replies are
 * sent, for chunked bodies, held playlists and servers that ignore ranges.
 */
package jp.pelrerex.hotplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ProgressBar;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import fi.iki.elonen.NanoHTTPD;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import jp.pelrerex.hotplayer.library.LibraryDao;
import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.utility.AppSettings;
import jp.pelrerex.hotplayer.utility.CryptoUtil;
import jp.pelrerex.hotplayer.utility.FileUtils2;

/** Downloads (W1-W6), each started from MainActivity with a hotplayer://show link to the stand-in store. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest extends DownloadTestSupport {
    /**
     * 1 << 20 = 1048576 bytes. A saved movie is MIB + 300000 bytes long, and its encrypted body is
     * read from offset MIB.
     */
    private static final int MIB = 1 << 20;
    /**
     * Set only by tests that call relay; stopRelay stops it after each test.
     */
    private NanoHTTPD relay;

    /**
     * Default movie metadata for user u1, title T plus cid and key k plus cid, with the extra
     * pairs appended. For example, movie("108", "208", one pair) gives 12 defaults plus 2 strings,
     * 14 in all, and passes cid as item's first argument.
     */
    private void movie(String cid, String fid, String... more) throws Exception {
        String[] kv = {"content_id", cid, "file_id", fid, "user_id", "u1", "title", "T" + cid, "type", "movie", "key", "k" + cid};
        // copyOf pads with nulls up to the combined length, and arraycopy then fills those slots
        // with the extra pairs in order.
        String[] all = Arrays.copyOf(kv, kv.length + more.length);
        System.arraycopy(more, 0, all, kv.length, more.length);
        item(cid, all);
    }

    private void show(String type, String cid) {
        open("hotplayer://show/" + type + "/" + store.url() + "meta/u1/" + cid);
    }

    private ContentItem row(String cid, String fid) {
        ContentItem row = new ContentItem();
        row.loadFromLibrary(app, cid, fid);
        return row;
    }

    /**
     * Looks up a notification by id in Robolectric's notification manager.
     */
    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /**
     * Waits until the cover for key exists and its percent label reads exactly percent; the tests
     * also pass status texts here, such as the cancel and failure messages.
     */
    private void awaitCover(String key, String percent) throws Exception {
        await("cover " + key + " " + percent, () -> cover(key) != null && percent.equals(text(cover(key), R.id.percent)));
    }

    /**
     * Requires both the bar at 100 and an empty service queue, so the file assertions run only
     * after the job has left the queue.
     */
    private void awaitDone(String key) throws Exception {
        await(key + " at 100% on its cover",
                () -> cover(key) != null && ((ProgressBar) cover(key).findViewById(R.id.progressbar)).getProgress() == 100
                        && service.downloads.isEmpty());
    }

    /**
     * Starts a server in front of the store and returns its base URL. Each request goes on to the
     * store as sent, Host too, so the store's links and signatures name the relay; a content/...
     * reply comes back as download makes it from the store's body.
     */
    private String relay(Function<byte[], NanoHTTPD.Response> download) throws IOException {
        OkHttpClient client = new OkHttpClient();
        relay = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession s) {
                // The query is passed on unchanged, and no ? is added when there is none.
                String query = s.getQueryParameterString();
                // The relay path loses its leading slash because store.url() already ends with
                // one.
                Request.Builder request = new Request.Builder().url(store.url() + s.getUri().substring(1) + (query == null ? "" : "?" + query));
                s.getHeaders().forEach(request::header);
                try (okhttp3.Response reply = client.newCall(request.build()).execute()) {
                    // The store's body is read in full before the reply, so download can chunk it,
                    // delay it or replace it regardless of how the store sent it.
                    byte[] body = reply.body().bytes();
                    // Only paths under /content/ go through download; other replies keep the
                    // store's status and content type and are sent with a fixed length.
                    return s.getUri().startsWith("/content/") ? download.apply(body)
                            : newFixedLengthResponse(Response.Status.lookup(reply.code()), reply.header("Content-Type"), new ByteArrayInputStream(body), body.length);
                } catch (IOException e) {
                    // A failed call to the store becomes a 500 reply whose body is the exception
                    // text.
                    return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.toString());
                }
            }
        };
        // Port 0 lets the system choose a free port, which getListeningPort reports for the
        // returned base URL; true starts the server as a daemon.
        relay.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return "http://127.0.0.1:" + relay.getListeningPort() + "/";
    }

    /** A 200 reply with a Content-Length. */
    private static NanoHTTPD.Response ok(byte[] body) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/octet-stream", new ByteArrayInputStream(body), body.length);
    }

    @After
    public void stopRelay() {
        if (relay != null) {
            relay.stop();
        }
    }

    @Test
    public void movieLandsInTheSaveFolderWithProgressOnItsCoverAndANotification() throws Exception {
        movie("101", "201");
        show("movie", "101");
        runDownload("101+201");
        assertEquals("101+201 0/0", gate.events.get(0)); // queued: waiting, not done
        gate.open.countDown();
        awaitDone("101+201");

        byte[] dod = Files.readAllBytes(new File(save, "201.dod").toPath());
        // The file is MIB bytes longer than the 300000-byte body. The 262144 bytes at offset MIB
        // decrypt with key k101 and the file name to begin with the expected eight bytes.
        assertEquals(MIB + 300000, dod.length);
        byte[] head = CryptoUtil.aesCrypt(Arrays.copyOfRange(dod, MIB, MIB + 262144), Cipher.DECRYPT_MODE, "k101", "201.dod");
        assertArrayEquals(new byte[] {0, 0, 0, 0x18, 'f', 't', 'y', 'p'}, Arrays.copyOf(head, 8));
        // The user id can be read back from the saved file itself.
        assertEquals("u1", FileUtils2.readUserId(new File(save, "201.dod")));
        // The row's size is the length on disk, including the extra MIB.
        assertEquals(String.valueOf(dod.length), row("101", "201").getFileSize());
        // A finished cover hides its progress bar.
        assertEquals(View.INVISIBLE, cover("101+201").findViewById(R.id.progressbar).getVisibility());
        assertEquals("ダウンロード完了", notification(302).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void comicLandsAsAZipOfEncryptedPages() throws Exception {
        item("c", "content_id", "102", "file_id", "202", "user_id", "u1", "title", "Comic", "type", "comic", "key", "k102", "pages", "2");
        show("comic", "102");
        runDownload("102+202");
        gate.open.countDown();
        awaitDone("102+202");

        // Comics are saved as content id plus .zip, movies as file id plus .dod.
        File zip = new File(save, "102.zip");
        try (ZipFile file = new ZipFile(zip); InputStream page = file.getInputStream(file.getEntry("001.dog"))) {
            assertEquals(2, file.size());
            // Only the first 16 bytes of page 001.dog are decrypted, with the entry name as the
            // second input; bytes 1 to 3 of the result must read PNG.
            byte[] head = CryptoUtil.aesCrypt(Arrays.copyOf(page.readAllBytes(), 16), Cipher.DECRYPT_MODE, "k102", "001.dog");
            assertEquals("PNG", new String(head, 1, 3, "ISO-8859-1"));
        }
        assertEquals(String.valueOf(zip.length()), row("102", "202").getFileSize());
        assertEquals("ダウンロード完了", notification(304).extras.getString(Notification.EXTRA_TITLE));
        // The notification opens the comic viewer on the zip.
        Intent tap = shadowOf(notification(304).contentIntent).getSavedIntent();
        // Building the viewer from the notification's saved intent must load both pages of the
        // zip.
        assertEquals(2, Robolectric.buildActivity(ComicGLSurfaceViewActivity.class, tap).setup().get().pages.size());
    }

    @Test
    public void hlsSegmentsAndKeysLandUnderTheirEncryptedNames() throws Exception {
        movie("103", "203", "format", "hls");
        show("movie", "103");
        runDownload("103+203");
        gate.open.countDown();
        awaitDone("103+203");

        // The playlist keeps the plain name 203.dod and its size starts the total. Each segment
        // and the key file are saved under their names encrypted with the download key 103+203,
        // plus .dod.
        long total = new File(save, "203.dod").length();
        assertTrue(new String(Files.readAllBytes(new File(save, "203.dod").toPath()), "UTF-8").startsWith("#EXTM3U"));
        for (String name : new String[] {"seg0.ts", "seg1.ts", "seg2.ts", "k.key"}) {
            File file = new File(save, CryptoUtil.aesEncryptUnchecked(name, "103+203") + ".dod");
            assertTrue(name, file.length() > 0);
            total += file.length();
        }
        // The saved key file is exactly 16 bytes.
        assertEquals(16, new File(save, CryptoUtil.aesEncryptUnchecked("k.key", "103+203") + ".dod").length());
        // The row's size is the sum of the playlist and all four encrypted files.
        assertEquals(String.valueOf(total), row("103", "203").getFileSize());
        // No .downloading files remain once the download is complete.
        assertEquals(0, save.list((dir, name) -> name.endsWith(".downloading")).length);
    }

    @Test
    public void sampleIsDownloadedInTheAppThenPlayed() throws Exception {
        movie("104", "204", "sample", "true");
        show("sample_movie", "104");
        // A sample is played instead of queued: the started activity is the sample player and no
        // download intent is produced.
        final Intent[] started = new Intent[1];
        await("the sample player", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(SampleVideoActivity.class.getName(), started[0].getComponent().getClassName());
        File file = new File(started[0].getStringExtra("file"));
        assertEquals(new File(save, "204.dod"), file);
        // Stored as plain bytes at exactly 300000: the expected first bytes appear without
        // decryption, and no MIB is added in front.
        byte[] plain = Files.readAllBytes(file.toPath());
        assertEquals(300000, plain.length);
        assertArrayEquals(new byte[] {0, 0, 0, 0x18}, Arrays.copyOf(plain, 4));
        assertEquals("300000", row("104", "204").getFileSize());
        assertNull(downloadIntent());
    }

    @Test
    public void sampleSentInChunksWithoutALengthIsSavedWhole() throws Exception {
        movie("113", "213", "sample", "true");
        // The relay sends the content as a chunked reply without a Content-Length; the saved file
        // must still reach the full 300000 bytes.
        open("hotplayer://show/sample_movie/" + relay(body -> NanoHTTPD.newChunkedResponse(
                NanoHTTPD.Response.Status.OK, "application/octet-stream", new ByteArrayInputStream(body))) + "meta/u1/113");
        final Intent[] started = new Intent[1];
        await("the sample player", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(300000, new File(save, "213.dod").length());
        assertEquals("300000", row("113", "213").getFileSize());
    }

    @Test
    public void cancelFromTheLibraryStopsTheRunningDownload() throws Exception {
        movie("105", "205");
        show("movie", "105");
        runDownload("105+205");
        // For a running download this brings the stop question; for a stopped row it brings the
        // delete question, as the held-playlist test shows.
        activity.libHanler.confirmCancelOrDelete(row("105", "205"));
        assertTrue(dialogText().contains("ダウンロードを中断しますか？"));
        clickDialog("はい");
        // The gate opens only after the cancel has been accepted.
        gate.open.countDown();
        awaitCover("105+205", "中断しました");

        await("the queue to empty", () -> service.downloads.isEmpty());
        // A stopped movie leaves no finished file behind.
        assertFalse(new File(save, "205.dod").exists());
    }

    @Test
    public void cancelStopsAnHlsDownloadAndTakesItOutOfTheQueue() throws Exception {
        movie("106", "206", "format", "hls");
        show("movie", "106");
        runDownload("106+206");
        activity.libHanler.confirmCancelOrDelete(row("106", "206"));
        clickDialog("はい");
        gate.open.countDown();
        awaitCover("106+206", "中断しました");

        await("the queue to empty", () -> service.downloads.isEmpty());
        assertFalse(new File(save, "206.dod").exists());
    }

    @Test
    public void hlsItemCancelledBeforeItsPlaylistCameIsDeleted() throws Exception {
        movie("114", "214", "format", "hls");
        // The playlist is held back until the cancel is in, so the download stops with its playlist empty.
        CountDownLatch held = new CountDownLatch(1);
        // The relay holds the content reply on held for up to 20 s; an interrupt restores the flag
        // and lets the reply go.
        open("hotplayer://show/movie/" + relay(body -> {
            try {
                held.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return ok(body);
        }) + "meta/u1/114");
        final Intent[] sent = new Intent[1];
        await("the download intent", () -> (sent[0] = downloadIntent()) != null);
        // The service is started directly with the captured intent and start id 1, not through
        // runDownload.
        service.onStartCommand(sent[0], 0, 1);
        activity.libHanler.confirmCancelOrDelete(row("114", "214"));
        clickDialog("はい");
        // The playlist is released only after the cancel, so the partial file exists but is empty.
        held.countDown();
        await("the queue to empty", () -> service.downloads.isEmpty());
        File playlist = new File(save, "214.dod.downloading");
        assertEquals(0, playlist.length());

        // A second confirm on the stopped row now asks to delete it, and yes removes both the row
        // and the empty partial file.
        activity.libHanler.confirmCancelOrDelete(row("114", "214"));
        assertTrue(dialogText().contains("削除しますか？"));
        clickDialog("はい");
        await("the row to go", () -> !new LibraryDao(app).existsByContentId("114"));
        assertFalse(playlist.exists());
    }

    @Test
    public void wifiOnlyRuleStopsADownloadOffWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is mobile, so a Wi-Fi-only rule applies to the download.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        movie("107", "207");
        show("movie", "107");
        runDownload("107+207");
        // The rule is turned on after the job is queued and before the gate opens, and the job is
        // still expected to stop.
        AppSettings.setWifiOnlyDownload(app, true);
        gate.open.countDown();
        awaitCover("107+207", "中断しました");

        await("the queue to empty", () -> service.downloads.isEmpty());
        assertFalse(new File(save, "207.dod").exists());
    }

    @Test
    public void expiredItemIsRefusedAndARenewedOneGoesAhead() throws Exception {
        // Both items share a date long past; 109 also has a renewed date far ahead.
        movie("108", "208", "expiration_date", "2000-01-01");
        movie("109", "209", "expiration_date", "2000-01-01", "renewed_expiration_date", "2099-12-31");
        show("movie", "108");
        await("the expired dialog", () -> dialogText().contains("期限切れファイルです。"));
        assertNull(downloadIntent());
        // Refusing needs the store's time and an expiry check for user u1 and content 108, both
        // seen in the request log.
        assertTrue(store.requests.contains("GET /bookviewer/time.php"));
        assertTrue(store.requests.toString(), store.requests.contains("GET /hobbygallerybox/check_expiration/u1/108"));

        show("movie", "109");
        final Intent[] sent = new Intent[1];
        await("the download intent", () -> (sent[0] = downloadIntent()) != null);
        // The intent names the file by fileId, and the library stores the renewed date.
        assertEquals("209", sent[0].getStringExtra("fileId"));
        assertEquals("2099-12-31", new LibraryDao(app).getExpirationDate("109", "209"));
    }

    @Test
    public void expiryDateHoldsUntilTheEndOfItsDay() throws Exception {
        SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // An item stays valid up to the last second of its date and is expired from the first
        // second of the next day.
        assertFalse(MainActivity.checkExpired("2024-05-01", at.parse("2024-05-01 23:59:59")));
        assertTrue(MainActivity.checkExpired("2024-05-01", at.parse("2024-05-02 00:00:00")));
    }

    /**
     * Downloads the movie, cuts the file back to its first 1320000 bytes and starts it again: the
     * resume request names that offset and the file comes back whole.
     */
    private void resumeFromAPartialFile(String cid, String fid) throws Exception {
        runDownload(cid + "+" + fid);
        gate.open.countDown();
        awaitDone(cid + "+" + fid);
        File dod = new File(save, fid + ".dod");
        byte[] whole = Files.readAllBytes(dod.toPath());

        // The finished file is replaced by a .downloading file that holds its first 1320000 bytes,
        // the form a partial download takes.
        assertTrue(dod.delete());
        try (FileOutputStream part = new FileOutputStream(new File(save, fid + ".dod.downloading"))) {
            part.write(whole, 0, 1320000);
        }
        activity.startDownloadService(activity, row(cid, fid), false);
        runDownload(cid + "+" + fid);
        gate.open.countDown();
        await("the resumed download", () -> dod.exists() && service.downloads.isEmpty());

        // The resume request carries the existing length as resume=1320000, and the result must
        // match the first download byte for byte.
        assertTrue(store.requests.contains("GET /content/" + fid + ".dod?resume=1320000"));
        assertArrayEquals(whole, Files.readAllBytes(dod.toPath()));
    }

    @Test
    public void partialMovieResumesWithTheRestOfTheFile() throws Exception {
        movie("110", "210");
        show("movie", "110");
        resumeFromAPartialFile("110", "210");
    }

    @Test
    public void partialMovieIsRestartedWhenTheServerIgnoresTheRange() throws Exception {
        movie("115", "215");
        // The first reply, the whole file, answers every download, with 200: a server that ignores Range.
        final byte[][] first = new byte[1][];
        // first[0] keeps the first content body, and every later reply sends it whole with status
        // 200. The resumed request therefore gets the full file instead of the rest, and the file
        // must still end up identical.
        open("hotplayer://show/movie/" + relay(body -> ok(first[0] != null ? first[0] : (first[0] = body))) + "meta/u1/115");
        resumeFromAPartialFile("115", "215");
    }

    @Test
    public void downloadSignedWithAnotherKeyIsRefused() throws Exception {
        movie("111", "211");
        show("movie", "111");
        // The row is first saved with the original key; the store's item is then registered again
        // with key changed before the download runs, which must fail and leave no file.
        await("the saved row", () -> new LibraryDao(app).existsByContentId("111"));
        movie("111", "211", "key", "changed");
        runDownload("111+211");
        gate.open.countDown();
        awaitCover("111+211", "ダウンロード失敗");

        assertFalse(new File(save, "211.dod").exists());
    }
}
