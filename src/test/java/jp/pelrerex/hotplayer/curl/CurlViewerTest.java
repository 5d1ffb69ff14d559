/*
 * Opens CurlActivity in landscape on generated comic archives and folders, then drives it through
 * its GL renderer, touch handler, page grid and bookmark buttons. No GL thread runs here, so
 * surface() reads the private renderer by reflection and calls its surface callbacks, and tests
 * call onDrawFrame with a recording GL object, so frames draw only when a test asks. Positions are
 * checked as the view's sheet index, which counts down as reading moves forward, and as the page
 * label and BookmarkStore entries. Native graphics mode gives decoded bitmaps real pixels to
 * compare with the test colors.
 */
package jp.pelrerex.hotplayer.curl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.pelrerex.hotplayer.ComicGLSurfaceViewActivity;
import jp.pelrerex.hotplayer.ComicTestData;
import jp.pelrerex.hotplayer.R;
import jp.pelrerex.hotplayer.utility.BookmarkStore;

/** The landscape curl viewer (CurlActivity): job C2 and its page turns, grid, bookmarks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class CurlViewerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * setup() runs create, start and resume before the controller is returned.
     */
    private ActivityController<CurlActivity> open(File file, String id, String key) {
        return Robolectric.buildActivity(CurlActivity.class,
                ComicTestData.open(RuntimeEnvironment.getApplication(), CurlActivity.class, file, id, key)).setup();
    }

    /** Creates the GL surface at the view's size, as the GL thread would, and returns the renderer. */
    private static CurlRenderer surface(CurlActivity a, List<String> calls) throws Exception {
        // The renderer is private in CurlView, so it is read by reflection; the surface size
        // passed on is the laid-out view's.
        Field f = CurlView.class.getDeclaredField("renderer");
        f.setAccessible(true);
        CurlRenderer renderer = (CurlRenderer) f.get(a.curlView);
        renderer.onSurfaceCreated(ComicTestData.gl(calls), null);
        renderer.onSurfaceChanged(ComicTestData.gl(calls), a.curlView.getWidth(), a.curlView.getHeight());
        return renderer;
    }

    private static String label(CurlActivity a) {
        return ((TextView) a.findViewById(R.id.page_text)).getText().toString();
    }

    @Test
    public void dogZipOpensAndTheSheetsAreFedTheDecryptedPages() throws Exception {
        File zip = ComicTestData.zip(tmp.getRoot(), "c2.zip", 5, true);
        CurlActivity a = open(zip, "c2", ComicTestData.KEY).get();
        // Five pages are padded to three sheets; reading starts at the cover, alone on the left.
        assertEquals(6, a.pageList.size());
        assertNull(a.pageList.get(5).getImageUrl());
        assertEquals(3, a.curlView.getCurrentIndex());

        List<String> calls = ComicTestData.calls();
        CurlRenderer renderer = surface(a, calls);
        // Once the surface exists the left index is 2; the cache is keyed by position in the page
        // list, so entries 5 and 4 hold pages 0 and 1 with the first two test colors.
        assertEquals(2, a.curlView.getLeftIndex());
        // Sheet 2 holds images 4 and 5 of the reversed list: pages 1 and 0.
        assertEquals(ComicTestData.COLORS[0], a.bitmapCache.get(5).getPixel(2, 2));
        assertEquals(ComicTestData.COLORS[1], a.bitmapCache.get(4).getPixel(2, 2));
        PageBitmaps sheet = new PageBitmaps();
        // Filling sheet 2 through the page provider puts the cover's color on its page bitmap, the
        // same picture the cache holds.
        new CurlPageProvider(a).setPage(sheet, 2);
        RectF rect = new RectF();
        assertEquals(ComicTestData.COLORS[0], sheet.getPageBitmap(rect, 2, true).getPixel(2, 2));

        // One frame is enough for the recorded calls to include a texture bind and a draw.
        renderer.onDrawFrame(ComicTestData.gl(calls));
        assertTrue(calls.contains("glBindTexture"));
        assertTrue(calls.contains("glDrawArrays"));
        // The uploaded pages are released.
        assertTrue(a.bitmapCache.get(5).isRecycled());
    }

    @Test
    public void aTapTurnsThePageAndTheGridJumps() throws Exception {
        CurlActivity a = open(ComicTestData.zip(tmp.getRoot(), "c.zip", 5, false), "t1", null).get();
        CurlRenderer renderer = surface(a, ComicTestData.calls());
        CurlView v = a.curlView;
        // A tap in the lower left third turns the left page over to the right: the next spread.
        float x = v.getWidth() / 6f, y = v.getHeight() * 0.8f;
        long t = SystemClock.uptimeMillis();
        v.onTouch(v, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.onTouch(v, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        // The turn animates; sleeping 350 ms lets it run out, and the next frame completes it
        // before the looper delivers the page change to the activity.
        Thread.sleep(350);
        renderer.onDrawFrame(ComicTestData.gl(ComicTestData.calls()));
        shadowOf(Looper.getMainLooper()).idle();
        // Index 3 moves to 2, and the label becomes 3/5.
        assertEquals(2, v.getCurrentIndex());
        assertEquals(2, a.getViewIndex());
        assertEquals("3/5", label(a));

        a.findViewById(R.id.page_list).performClick();
        assertEquals(View.VISIBLE, a.pageGrid.getVisibility());
        assertEquals(5, a.pageGrid.getAdapter().getCount());
        // The grid lists all five pages. Choosing position 4, the last, hides the grid and jumps
        // to sheet 1, labelled 5/5, and the bookmark button then marks page 4 in zero-based
        // numbering.
        a.pageGrid.performItemClick(null, 4, 4);
        assertEquals(View.GONE, a.pageGrid.getVisibility());
        assertEquals(1, v.getCurrentIndex());
        assertEquals("5/5", label(a));
        a.findViewById(R.id.bookmark_change).performClick();
        assertTrue(BookmarkStore.isBookmarked(a, "t1", 4));
        // Back with no grid open finishes the viewer.
        ComicTestData.back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void bookmarksResumeRotationLockAndHandOff() throws Exception {
        File folder = ComicTestData.folder(tmp.getRoot(), "f", 4);
        ActivityController<CurlActivity> c = open(folder, "h1", null);
        CurlActivity a = c.get();
        surface(a, ComicTestData.calls());
        // Turned to the last spread of an even book, the bookmark is its last real page, and the
        // bookmark list jumps there.
        a.jumpToPage(2);
        // On four pages, jumpToPage(3) reaches the last spread; the bookmark records page 3, and
        // the first bookmark list entry jumps to 4/4.
        a.jumpToPage(3);
        a.findViewById(R.id.bookmark_change).performClick();
        assertTrue(BookmarkStore.isBookmarked(a, "h1", 3));
        a.findViewById(R.id.bookmark_list).performClick();
        a.pageGrid.performItemClick(null, 0, 0);
        assertEquals("4/4", label(a));
        // Clicking again removes that bookmark, which is why the list below holds only the page 2
        // entry.
        a.findViewById(R.id.bookmark_change).performClick();
        a.jumpToPage(2);
        assertEquals(2, a.getViewIndex());
        a.findViewById(R.id.bookmark_change).performClick();
        assertTrue(BookmarkStore.isBookmarked(a, "h1", 2));
        a.findViewById(R.id.bookmark_list).performClick();
        assertEquals(1, a.pageGrid.getAdapter().getCount());
        a.findViewById(R.id.bookmark_change).performClick();
        assertFalse(BookmarkStore.isBookmarked(a, "h1", 2));

        // The change button toggles rotation: the first click stores rotation off and locks
        // landscape, and the second click toggles it again.
        a.findViewById(R.id.change).performClick();
        assertFalse(BookmarkStore.isRotate(a));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        a.findViewById(R.id.change).performClick();

        // Pausing saves the current page, 2, as the resume page, and a fresh viewer on the same
        // folder opens at sheet index 1.
        c.pause();
        assertEquals(2, BookmarkStore.getResumePage(a, "h1"));
        assertEquals(1, open(folder, "h1", null).get().curlView.getCurrentIndex());

        // A configuration change hands the book to ComicGLSurfaceViewActivity with its id, its
        // path and a configuration_changed flag, and finishes this viewer.
        a.onConfigurationChanged(new Configuration(a.getResources().getConfiguration()));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ComicGLSurfaceViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("h1", next.getStringExtra("content_id"));
        assertEquals(folder.getAbsolutePath(), next.getStringExtra("file_path"));
        assertTrue(next.getBooleanExtra("configuration_changed", false));
        assertTrue(a.isFinishing());
    }
}
