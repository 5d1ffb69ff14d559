/*
 * Checks how the app handles hotplayer links for HLS and streaming playback, library recovery,
 * file deletion and the open form that carries an id and a meta_url. Each test first registers
 * item metadata with the test store through item. It then opens a link built on store.url() with
 * open and inspects what followed: the next started activity and its extras, library rows read
 * back through ContentItem and LibraryDao, files under save or external storage, the latest toast,
 * or the store's request log. startedActivity waits through await instead of reading once, so a
 * start that comes after open returns is still caught.
 */
package jp.pelrerex.hotplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jp.pelrerex.hotplayer.library.LibraryDao;
import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.utility.NetworkUtils;

/** The hotplayer:// links D2-D6 (D1, show/..., starts each of DownloadJobsTest's downloads). */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends DownloadTestSupport {

    /**
     * Returns the next intent the activity started, waiting until getNextStartedActivity yields
     * one. The one-element array lets the lambda keep the intent it found, since a lambda cannot
     * assign a local variable. Each call takes one queued start off the list, so a second call
     * looks for a later start.
     */
    private Intent startedActivity() throws Exception {
        final Intent[] started = new Intent[1];
        await("an activity to start", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Reads the message view of the latest Robolectric toast. The recovery test checks
     * getLatestToast for null before calling this, because a null toast would fail here.
     */
    private static String toast() {
        return text(ShadowToast.getLatestToast().getView(), R.id.message);
    }

    @Test
    public void showHlsPlaysTheStoresPlaylist() throws Exception {
        // Format hls and key k101 are the values the assertions below expect to be carried into
        // the player intent.
        item("h", "content_id", "101", "file_id", "201", "user_id", "u1", "type", "movie", "format", "hls", "key", "k101");
        open("hotplayer://show_hls/movie/" + store.url() + "meta_hls/u1/101");
        Intent play = startedActivity();

        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // The mode extra holds the QualityLevels value less one; the default -1 is returned only
        // when the extra is absent.
        assertEquals(QualityLevels.HLS - 1, play.getIntExtra("mode", -1));
        assertEquals("u1", play.getStringExtra("user_id"));
        assertEquals("k101", play.getStringExtra("decryption_key"));
        // The url extra must lead to a real playlist: fetching it returns a body that begins with
        // the #EXTM3U tag.
        assertTrue(NetworkUtils.fetchBody(play.getStringExtra("url"), null).startsWith("#EXTM3U"));
    }

    @Test
    public void showStreamingPlaysTheProxyStream() throws Exception {
        item("s", "content_id", "102", "file_id", "202", "user_id", "u1", "type", "movie", "key", "k102");
        open("hotplayer://show_streaming/movie/" + store.url() + "meta_streaming/u1/102");
        Intent play = startedActivity();

        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(QualityLevels.PROXY_STREAMING - 1, play.getIntExtra("mode", -1));
        // Non-VR streaming goes through the store's proxy path keyed by file id 202, and
        // content_id carries the file id 202, not the content id 102.
        assertEquals(store.url() + "proxy/202", play.getStringExtra("url"));
        assertEquals("202", play.getStringExtra("content_id"));
    }

    @Test
    public void showStreamingOfAVrItemPlaysTheStreamNotTheProxy() throws Exception {
        // Same link form as the proxy test, but vr true switches the expected mode to STREAMING
        // and the URL to the store's stream path, and the VR flags are passed on.
        item("v", "content_id", "106", "file_id", "206", "user_id", "u1", "type", "movie", "key", "k106",
                "vr", "true", "vr_type", "stereo");
        open("hotplayer://show_streaming/movie/" + store.url() + "meta_streaming/u1/106");
        Intent play = startedActivity();

        assertEquals(QualityLevels.STREAMING - 1, play.getIntExtra("mode", -1));
        assertEquals(store.url() + "stream/206", play.getStringExtra("url"));
        assertTrue(play.getBooleanExtra("is_vr", false));
        assertEquals("stereo", play.getStringExtra("vr_type"));
    }

    @Test
    public void recoveryRestoresRowsForFilesWithoutOneAndDropsUnknownFiles() throws Exception {
        item("m", "content_id", "103", "file_id", "203", "user_id", "u1", "type", "movie", "key", "k103");
        item("c", "content_id", "104", "file_id", "204", "user_id", "u1", "type", "comic", "key", "k104");
        // Movie file named by file id 203, whose first bytes are the user id followed by zero
        // padding; the row rebuilt for it is expected to carry user u1.
        try (FileOutputStream dod = new FileOutputStream(new File(save, "203.dod"))) {
            dod.write(new byte[] {'u', '1', 0, 0, 0, 0, 0, 0});
        }
        // Comic zip named by content id 104, with one page entry and the user id in its zip
        // comment. Movies are named by file id, comics by content id.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(save, "104.zip")))) {
            zip.putNextEntry(new ZipEntry("001.dog"));
            zip.write(new byte[32]);
            zip.setComment("u1");
        }
        // Matches no store item; recovery is expected to delete it.
        File unknown = new File(save, "999.dod");
        assertTrue(unknown.createNewFile());
        open("hotplayer://recovery/" + store.url() + "meta/u1");
        // The null check keeps toast() from running before any toast exists, since the result
        // arrives some time after open.
        await("the result toast", () -> ShadowToast.getLatestToast() != null && toast().contains("復元しました"));

        ContentItem movie = new ContentItem();
        // The rebuilt row must hold key k103, which is only in the store's metadata and not in the
        // file, so recovery has to fetch it with the POST checked below.
        movie.loadFromLibrary(app, "103", "203");
        assertEquals("u1", movie.getUserId());
        assertEquals("k103", movie.getDecryptionKey());
        assertTrue(new LibraryDao(app).existsByContentId("104"));
        assertFalse(unknown.exists());
        assertTrue(store.requests.contains("POST /meta/u1"));
    }

    @Test
    public void deleteRemovesAComicOrAudioOfAUserAndNothingOutsideTheStorage() throws Exception {
        // Files are laid out as user/name.zip and user/comic/name for a comic and user/name.gdcd
        // for audio, matching the type/user/name path of the delete link.
        File root = Environment.getExternalStorageDirectory();
        File zip = new File(root, "u1/book.zip");
        File pages = new File(root, "u1/comic/book");
        File audio = new File(root, "u1/song.gdcd");
        assertTrue(pages.mkdirs() && zip.createNewFile() && new File(pages, "001.jpg").createNewFile() && audio.createNewFile());
        // A ComicInfo preference keyed by the book name; deleting the comic must remove it too.
        app.getSharedPreferences("ComicInfo", 0).edit().putString("book", "3").commit();

        open("hotplayer://delete/comic/u1/book");
        assertFalse(zip.exists() || pages.exists());
        assertFalse(app.getSharedPreferences("ComicInfo", 0).contains("book"));
        assertEquals("ファイルを削除しました。", toast());
        assertTrue(activity.isFinishing());

        open("hotplayer://delete/audio/u1/song");
        assertFalse(audio.exists());

        // The link path comic/../x gives user .. and name x, which resolves to x.zip one level
        // above the storage root. The delete must refuse it: the file stays and the failure toast
        // is shown.
        File outside = new File(root.getParentFile(), "x.zip");
        assertTrue(outside.createNewFile());
        open("hotplayer://delete/comic/../x");
        assertTrue(outside.exists());
        assertEquals("ファイルを削除できませんでした。", toast());
    }

    @Test
    public void idAndMetaUrlSaveTheItemAndStartItsDownload() throws Exception {
        item("m", "content_id", "105", "file_id", "205", "user_id", "u1", "type", "movie", "key", "k105");
        // meta_url is URL-encoded so its slashes and colon stay inside one query value. The row
        // must be saved and the store must see a GET of that URL.
        open("hotplayer://open?id=105&meta_url=" + URLEncoder.encode(store.url() + "item/105", "UTF-8"));
        await("the download intent", () -> downloadIntent() != null);

        assertTrue(new LibraryDao(app).existsByContentId("105"));
        assertTrue(store.requests.contains("GET /item/105"));
    }
}
