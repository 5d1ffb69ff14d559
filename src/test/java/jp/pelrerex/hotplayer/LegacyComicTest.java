/*
 * Exercises the legacy comic viewers, the tap-zone setting screen and ImageActivity under native
 * graphics, so decoded bitmaps carry real pixels. open builds a folder of numbered PNG pages
 * through ComicTestData, wraps each path in an ImageItem and passes the list as the galleries
 * extra, with comic id 7 and a resume flag. Tests then click tap-zone views, read currentPage and
 * sample a pixel of the shown bitmap against ComicTestData.COLORS to tell which page is on screen.
 * The resume check relies on the position outliving the activity: a second viewer opened with
 * resume true starts where the paused one stopped.
 */
package jp.pelrerex.hotplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import jp.pelrerex.hotplayer.library2.ImageItem;
import jp.pelrerex.hotplayer.task.DelayedUpdateTask;

/** The legacy viewers with their "galleries" extra, the tap-zone settings (C6) and ImageActivity (C7). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyComicTest {
    /**
     * Fresh for each test, so every viewer reads only the pages written for it.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The extras the legacy viewers' onCreate reads: the pages, the comic id, resume. */
    private <T extends Activity> ActivityController<T> open(Class<T> viewer, int pages, boolean resume) throws Exception {
        // The loop below expects the folder to hold files named 1.png up to pages.png.
        File folder = ComicTestData.folder(tmp.getRoot(), "g", pages);
        ArrayList<ImageItem> galleries = new ArrayList<>();
        for (int i = 1; i <= pages; i++) {
            ImageItem item = new ImageItem();
            item.setImageUrl(new File(folder, i + ".png").getAbsolutePath());
            galleries.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), viewer);
        intent.putExtra("galleries", galleries);
        // Bookmarks are kept per comic id; hasBookmark(7, 1) below checks against this value.
        intent.putExtra("id", 7);
        intent.putExtra("resume", resume);
        // setup runs create, start and resume, so onCreate has read the extras by the time get
        // returns.
        return Robolectric.buildActivity(viewer, intent).setup();
    }

    private static Bitmap shown(View flipper) {
        // The page is the flipper's first child, an ImageView holding a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) ((ViewGroup) flipper).getChildAt(0)).getDrawable()).getBitmap();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void comicViewActivityTurnsPagesBookmarksAndResumes() throws Exception {
        ActivityController<ComicViewActivity> c = open(ComicViewActivity.class, 3, false);
        ComicViewActivity a = c.get();
        // Pixel (2, 2) lies inside the page, so its colour tells which page is shown; page index 0
        // has the first colour.
        assertEquals(ComicTestData.COLORS[0], a.currentBitmap.getPixel(2, 2));
        a.findViewById(R.id.bottom_left).performClick(); // 次へ
        // currentPage counts from zero while the label counts from one: index 1 shows as 2/3.
        assertEquals(1, a.currentPage);
        assertEquals(ComicTestData.COLORS[1], a.currentBitmap.getPixel(2, 2));
        assertEquals("2/3", text(a, R.id.bottom_center));

        a.findViewById(R.id.top_center).performClick(); // しおりを挟む/外す
        // The bookmark is stored for comic 7 at page index 1.
        assertTrue(a.hasBookmark(7, 1));
        assertEquals("しおりを外す", text(a, R.id.top_center));
        a.findViewById(R.id.bottom_right).performClick(); // 前へ
        a.findViewById(R.id.top_right).performClick(); // しおり一覧
        // The bookmark list replaces the content view, so it is the only child of
        // android.R.id.content.
        ListView list = (ListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
        // Previous had moved back to index 0; choosing the single bookmark returns to index 1 and
        // puts rootLayout back as the content.
        list.performItemClick(null, 0, 0);
        assertEquals(1, a.currentPage);
        assertSame(a.rootLayout, ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));

        // The labels hide again once the delay is over.
        DelayedUpdateTask task = new DelayedUpdateTask(a);
        // Runs the task with argument 1 and blocks on get until its background part ends; idle
        // then runs what it left for the main thread.
        task.execute(1);
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Six spaces is how a hidden label reads.
        assertEquals("      ", text(a, R.id.top_left));

        // After the pause, a new viewer opened with resume true starts at index 1.
        c.pause();
        assertEquals(1, open(ComicViewActivity.class, 3, true).get().currentPage);
    }

    @Test
    public void multiTouchViewerListsAllPagesFromThePageListButton() throws Exception {
        ComicMultiTouchViewActivity a = open(ComicMultiTouchViewActivity.class, 3, false).get();
        // In this viewer rootLayout's first child is the flipper holding the page.
        assertEquals(ComicTestData.COLORS[0], shown(a.rootLayout.getChildAt(0)).getPixel(2, 2));
        a.findViewById(R.id.top_right).performClick(); // しおり一覧, none yet
        // With no bookmarks yet, the list button shows the I0007 string as a toast instead of a
        // list.
        assertEquals(a.getString(R.string.I0007), ComicTestData.toast());
        a.findViewById(R.id.top_left).performClick(); // ページ一覧
        ListView list = (ListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());
        // Row 2 is the third page, index 2.
        list.performItemClick(null, 2, 2);
        assertEquals(2, a.currentPage);
        assertEquals(ComicTestData.COLORS[2], shown(a.rootLayout.getChildAt(0)).getPixel(2, 2));
    }

    @Test
    public void tabletViewerShowsTwoPageSpreads() throws Exception {
        ComicMultiTouchTabletViewActivity a = open(ComicMultiTouchTabletViewActivity.class, 3, false).get();
        Bitmap spread = shown(a.root.getChildAt(0));
        // Page 1 on the right half, page 2 on the left.
        assertEquals(80, spread.getWidth());
        assertEquals(ComicTestData.COLORS[0], spread.getPixel(60, 5));
        assertEquals(ComicTestData.COLORS[1], spread.getPixel(10, 5));
        assertEquals("1/3", text(a, R.id.bottom_center));
        assertEquals("2/3", text(a, R.id.bottom_center_left));
        a.findViewById(R.id.bottom_left).performClick(); // 次へ
        // Next from the first spread moves two pages, to index 2; with three pages the last spread
        // has one page, so the left label is gone.
        assertEquals(2, a.currentPage);
        assertEquals(ComicTestData.COLORS[2], shown(a.root.getChildAt(0)).getPixel(5, 5));
        assertEquals(View.GONE, a.findViewById(R.id.bottom_center_left).getVisibility());
    }

    @Test
    public void liftingTheFirstFingerOfAPinchEndsItInBothZoomingViewers() throws Exception {
        ComicMultiTouchTabletViewActivity tablet = open(ComicMultiTouchTabletViewActivity.class, 3, false).get();
        ComicMultiTouchViewActivity phone = open(ComicMultiTouchViewActivity.class, 3, false).get();
        // TabletImageView and ZoomableImageView: down, a second finger 100 px away (261), the
        // first finger up (6), then a move of the remaining finger, which used to read pointer 1.
        for (ViewGroup root : new ViewGroup[] {tablet.root, phone.rootLayout}) {
            // In both viewers the page view is the first child of the root's first child.
            View page = ((ViewGroup) root.getChildAt(0)).getChildAt(0);
            MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
            // Pointer ids 0 and 1; the second finger starts 100 px to the right of the first.
            ids[1].id = 1;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = at[0].y = 10;
            at[1].x = 110;
            at[1].y = 10;
            long t = SystemClock.uptimeMillis();
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            // 261 is ACTION_POINTER_DOWN (5) with pointer index 1 shifted left by 8 (256), so it
            // adds the second finger.
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, 261, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            // 6 is ACTION_POINTER_UP with pointer index 0, so id 0 leaves and id 1 remains.
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, 6, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            at[1].x = 130;
            // The move carries a single pointer, id 1 at index 0 and 20 px further right, so the
            // event has no index 1.
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 1,
                    new MotionEvent.PointerProperties[] {ids[1]}, new MotionEvent.PointerCoords[] {at[1]}, 0, 0, 1, 1, 0, 0, 0, 0));
            // The page is still shown, and the checks below show that neither viewer turned a
            // page.
            assertTrue(page.isShown());
        }
        assertEquals(0, tablet.currentPage);
        assertEquals(ComicTestData.COLORS[0], shown(tablet.root.getChildAt(0)).getPixel(60, 5));
        assertEquals(0, phone.currentPage);
        assertEquals(ComicTestData.COLORS[0], shown(phone.rootLayout.getChildAt(0)).getPixel(2, 2));
    }

    @Test
    public void settingScreenSwapsTapZones() {
        ComicSettingActivity a = Robolectric.buildActivity(ComicSettingActivity.class).setup().get();
        // The default layout puts the page list at top-left and next at bottom-left.
        assertEquals("ページ一覧", text(a, R.id.top_left));
        assertEquals("次へ", text(a, R.id.bottom_left));
        a.findViewById(R.id.top_left).performClick();
        // Clicking a zone opens a dialog listing the actions it can take.
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.items_layout);
        assertEquals("しおり一覧", items.getAdapter().getItem(0));
        // Choosing the bookmark list for top-left swaps it with top-right, which held it, so
        // top-right takes the page list.
        items.performItemClick(null, 0, 0);
        assertEquals("しおり一覧", text(a, R.id.top_left));
        assertEquals("ページ一覧", text(a, R.id.top_right));
        // The choice is saved in the SettingActivity preferences under the zone's name.
        assertEquals("しおり一覧", a.getSharedPreferences("SettingActivity", 0).getString("top_left", null));

        // Menu does not finish the setting screen.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(a.isFinishing());
    }

    @Test
    public void imageActivityShowsTheImageFile() throws Exception {
        File folder = ComicTestData.folder(tmp.getRoot(), "i", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class);
        intent.putExtra("file_path", new File(folder, "2.png").getAbsolutePath());
        ImageActivity a = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        // Native graphics give the decoded file its real size and colours: width 41 and page 2's
        // colour at (3, 3).
        Bitmap b = ((BitmapDrawable) a.imageView.getDrawable()).getBitmap();
        assertEquals(41, b.getWidth());
        assertEquals(ComicTestData.COLORS[1], b.getPixel(3, 3));
    }
}
