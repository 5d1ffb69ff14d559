/*
 * Tests the portrait comic viewer on content built by ComicTestData: encrypted and plain zips,
 * image folders, and a tablet subclass started with only the extras a download notification would
 * send. Pages are checked by decoding them through BitmapCache and by calling the renderer's
 * surface and frame callbacks by hand with GL10 proxies that record each call. Other tests tap the
 * page-turn zones, open the page and bookmark grids, and save bookmarks and the resume page
 * through BookmarkStore. They also check that a sample file is deleted on destroy and that a
 * configuration change hands off to the curl viewer. Each test builds its files in a fresh
 * temporary folder.
 */
package jp.pelrerex.hotplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import jp.pelrerex.hotplayer.cache2.BitmapCache;
import jp.pelrerex.hotplayer.curl.CurlActivity;
import jp.pelrerex.hotplayer.utility.BookmarkStore;

/** The portrait reel viewer (ComicGLSurfaceViewActivity): jobs C1, C3, C4, C5. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComicViewerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * setup() runs the activity through create, start and resume, so pages are already loaded when
     * get() is called; tests that need later lifecycle steps keep the controller.
     */
    private ActivityController<ComicGLSurfaceViewActivity> open(File file, String id, String key) {
        return Robolectric.buildActivity(ComicGLSurfaceViewActivity.class,
                ComicTestData.open(RuntimeEnvironment.getApplication(), ComicGLSurfaceViewActivity.class, file, id, key)).setup();
    }

    /** Creates the GL surface and draws one frame, as the GL thread would. */
    private static List<String> draw(ComicGLSurfaceViewActivity a) {
        // One list collects the calls from all three proxies, so their order across surface setup
        // and the frame is kept; each proxy numbers its textures from 1 on its own.
        List<String> calls = ComicTestData.calls();
        a.renderer.onSurfaceCreated(ComicTestData.gl(calls), null);
        // The view's laid-out width is what the glScalef assertion divides by, so the renderer
        // must see the real size here.
        a.renderer.onSurfaceChanged(ComicTestData.gl(calls), a.glSurfaceView.getWidth(), a.glSurfaceView.getHeight());
        a.renderer.onDrawFrame(ComicTestData.gl(calls));
        return calls;
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up share the down time and sit 50 ms apart at (5, 5) in the view's own
        // coordinates, which makes a short tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static String label(ComicGLSurfaceViewActivity a) {
        return ((TextView) a.findViewById(R.id.page_text)).getText().toString();
    }

    @Test
    public void downloadedDogZipOpensAndItsDecryptedPagesReachTheRenderer() throws Exception {
        // Three encrypted pages give entries book/p01.dog to book/p03.dog, with widths 40, 41 and
        // 42 px.
        File zip = ComicTestData.zip(tmp.getRoot(), "c1.zip", 3, true);
        ComicGLSurfaceViewActivity a = open(zip, "c1", ComicTestData.KEY).get();

        assertEquals(3, a.pages.size());
        assertTrue(a.pages.get(2).getImageUrl().endsWith("p03.dog"));
        // A cache built with the same key must decrypt each page head; width 40 + i and the pixel
        // colour COLORS[i] prove both the decryption and the page order.
        BitmapCache store = new BitmapCache(a.pages, ComicTestData.KEY);
        for (int i = 0; i < 3; i++) {
            Bitmap page = store.decodeAt(i);
            assertEquals(40 + i, page.getWidth());
            assertEquals(ComicTestData.COLORS[i], page.getPixel(3, 3));
        }
        List<String> calls = draw(a);
        // Page 0 (40 px wide) is fitted to the view width: the first scale is width / 40, not
        // width / 64 (the padded texture).
        assertTrue(calls.toString(), calls.contains("glScalef(" + (a.glSurfaceView.getWidth() / 40f) + ")"));
        assertTrue(calls.contains("glDrawArrays"));
    }

    @Test
    public void plainZipAndImageFolderOpenAlsoFromTheDownloadNotification() throws Exception {
        File zip = ComicTestData.zip(tmp.getRoot(), "plain.zip", 2, false);
        ComicGLSurfaceViewActivity a = open(zip, "p1", null).get();
        assertEquals(2, a.pages.size());
        // With a null key the plain PNG entries are decoded as they are, and page 1 must come out
        // in COLORS[1].
        assertEquals(ComicTestData.COLORS[1], new BitmapCache(a.pages, null).decodeAt(1).getPixel(1, 1));

        // The notification of a finished download opens the tablet viewer on the downloaded folder.
        File folder = ComicTestData.folder(tmp.getRoot(), "f1", 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicGLSurfaceTabletViewActivity.class);
        intent.putExtra("file_path", folder.getAbsolutePath());
        // Only these four extras are set, and AppEnd and is_sample are absent, so the tablet
        // viewer must open without them.
        intent.putExtra("decryption_key", (String) null);
        intent.putExtra("content_id", "f1");
        intent.putExtra("user_id", "user1");
        ComicGLSurfaceViewActivity t = Robolectric.buildActivity(ComicGLSurfaceTabletViewActivity.class, intent).setup().get();
        assertEquals(3, t.pages.size());
        assertEquals(ComicTestData.COLORS[2], new BitmapCache(t.pages, null).decodeAt(2).getPixel(1, 1));
        // The page grid's thumbnails are decoded at a quarter of the size.
        BitmapCache thumbnails = new BitmapCache(t.pages, null);
        thumbnails.setLowQuality();
        // Page 0 is 40 px wide, so a quarter-size decode yields 10 px.
        assertEquals(10, thumbnails.decodeAt(0).getWidth());
        assertFalse(t.isFinishing());
    }

    @Test
    public void tapZonesTurnPagesAndTheGridJumps() throws Exception {
        // Five pages named 1.png to 5.png, one colour each.
        ComicGLSurfaceViewActivity a = open(ComicTestData.folder(tmp.getRoot(), "f", 5), "g1", null).get();
        draw(a);
        tap(a.findViewById(R.id.bottom_left));
        // The label is 1-based, so "2/5" is index 1; the renderer's target index is checked only
        // after another frame has been drawn.
        assertEquals("2/5", label(a));
        a.renderer.onDrawFrame(ComicTestData.gl(ComicTestData.calls()));
        assertEquals(1, a.renderer.getTargetIndex());
        tap(a.findViewById(R.id.bottom_right));
        assertEquals("1/5", label(a));

        a.findViewById(R.id.page_list).performClick();
        assertEquals(View.VISIBLE, a.gridView.getVisibility());
        assertEquals(5, a.gridView.getAdapter().getCount());
        // Grid position 3 moves the renderer to index 3, which the label shows as "4/5".
        a.gridView.performItemClick(null, 3, 3);
        assertEquals(3, a.renderer.getTargetIndex());
        assertEquals("4/5", label(a));
        assertEquals(View.GONE, a.gridView.getVisibility());
        // The grid is closed: touches reach the renderer again and Back leaves the viewer.
        assertEquals(0, a.gridState);
        ComicTestData.back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void bookmarksAndTheResumePage() throws Exception {
        File folder = ComicTestData.folder(tmp.getRoot(), "f", 3);
        ActivityController<ComicGLSurfaceViewActivity> c = open(folder, "b1", null);
        ComicGLSurfaceViewActivity a = c.get();
        // With no bookmark saved, the bookmark list button shows the I0007 toast instead of
        // opening the grid.
        a.findViewById(R.id.bookmark_list).performClick();
        assertEquals(View.GONE, a.gridView.getVisibility());
        assertEquals(a.getString(R.string.I0007), ComicTestData.toast());

        a.renderer.jumpTo(2);
        // The bookmark is stored for the page the renderer was moved to, here page 2 of content
        // b1.
        a.findViewById(R.id.bookmark_change).performClick();
        assertTrue(BookmarkStore.isBookmarked(a, "b1", 2));
        assertEquals(a.getString(R.string.I0008), ComicTestData.toast());
        a.findViewById(R.id.bookmark_list).performClick();
        // The bookmark grid holds the single entry, and clicking position 0 jumps back to page 2.
        assertEquals(1, a.gridView.getAdapter().getCount());
        a.gridView.performItemClick(null, 0, 0);
        assertEquals(2, a.renderer.getTargetIndex());

        c.pause().stop().destroy();
        // After the full teardown the resume page for b1 is 2, and reopening the same content id
        // starts on that page.
        assertEquals(2, BookmarkStore.getResumePage(RuntimeEnvironment.getApplication(), "b1"));
        ComicGLSurfaceViewActivity again = open(folder, "b1", null).get();
        assertEquals(2, again.currentPage);
        assertEquals(2, again.renderer.getTargetIndex());
    }

    @Test
    public void sampleHidesBookmarksAndIsDeletedOnDestroy() throws Exception {
        // A file named comic_sample.zip is opened with is_sample set to true.
        File zip = ComicTestData.zip(tmp.getRoot(), "comic_sample.zip", 2, false);
        Intent intent = ComicTestData.open(RuntimeEnvironment.getApplication(), ComicGLSurfaceViewActivity.class, zip, "x1sample", null);
        intent.putExtra("is_sample", true);
        ActivityController<ComicGLSurfaceViewActivity> c = Robolectric.buildActivity(ComicGLSurfaceViewActivity.class, intent).setup();
        assertEquals(View.GONE, c.get().findViewById(R.id.bookmark_change).getVisibility());
        assertEquals(View.GONE, c.get().findViewById(R.id.bookmark_list).getVisibility());
        // Sent to the background, the reader keeps its pages for when it comes back.
        c.pause().stop();
        assertTrue(zip.exists());
        c.destroy();
        // The zip is gone only after destroy, not after stop.
        assertFalse(zip.exists());
    }

    @Test
    public void rotationLockAndHandOffToTheCurlViewer() throws Exception {
        File folder = ComicTestData.folder(tmp.getRoot(), "f", 3);
        ComicGLSurfaceViewActivity a = open(folder, "r1", null).get();
        // Each click on change flips the stored rotate flag; from its default, the first click
        // gives false with portrait lock and the second gives true with unspecified orientation.
        a.findViewById(R.id.change).performClick();
        assertFalse(BookmarkStore.isRotate(a));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        a.findViewById(R.id.change).performClick();
        assertTrue(BookmarkStore.isRotate(a));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());

        // With rotation allowed, a configuration change starts CurlActivity with the same content
        // id and file path, plus configuration_changed set to true, and finishes this viewer.
        a.onConfigurationChanged(new Configuration(a.getResources().getConfiguration()));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CurlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("r1", next.getStringExtra("content_id"));
        assertEquals(folder.getAbsolutePath(), next.getStringExtra("file_path"));
        assertTrue(next.getBooleanExtra("configuration_changed", false));
        assertTrue(a.isFinishing());
    }
}
