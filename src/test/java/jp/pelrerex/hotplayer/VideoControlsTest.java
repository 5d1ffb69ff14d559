/*
 * Drives a launched video screen through its controls, bookmarks and leave flow, and checks the
 * effect on the shadowed MediaPlayer, the activity's preferences and the content store. Each test
 * starts from play(), which writes a downloaded .dod and launches the screen on it. It then sends
 * key events or clicks and idles the main looper so posted work runs before asserting. Bookmarks
 * and review state travel to and from the store server on background threads, so those steps are
 * awaited by polling rather than idled.
 */
package jp.pelrerex.hotplayer;

import static jp.pelrerex.hotplayer.VideoTestSupport.CONTENT_ID;
import static jp.pelrerex.hotplayer.VideoTestSupport.KEY;
import static jp.pelrerex.hotplayer.VideoTestSupport.USER_ID;
import static jp.pelrerex.hotplayer.VideoTestSupport.await;
import static jp.pelrerex.hotplayer.VideoTestSupport.plainMovie;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import jp.pelrerex.hotplayer.utility.CryptoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** V4 controls, V5 bookmarks (leaf index/set on the stand-in) and V9 the review prompt on leaving. */
@RunWith(RobolectricTestRunner.class)
public class VideoControlsTest extends VideoScreenTestBase {

    /**
     * Registers an mp4 library row before writing the 400000-byte movie as a .dod in the save
     * directory, so launching finds the owned item in the library.
     */
    private VideoActivity play() throws Exception {
        addLibraryRow("mp4");
        File dod = VideoTestSupport.writeDod(saveDir, plainMovie(400000));
        return launch(fileIntent(dod.getAbsolutePath()));
    }

    /**
     * A full press is a down event then an up event; idling afterwards lets any handler work the
     * key posted run before the caller asserts.
     */
    private static void key(Activity activity, int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Reads the resource id the ImageView's current drawable was created from, so the tests can
     * tell the play, pause and orientation icons apart.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void controlsActOnThePlayer() throws Exception {
        VideoActivity activity = play();
        key(activity, KeyEvent.KEYCODE_MENU);
        assertTrue(activity.videoView.isControllerViewShowing());

        // Pause toggles: one click stops the player and swaps the icon to play, and a second click
        // resumes and swaps it back.
        click(activity, R.id.pause);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.media_play, icon(activity, R.id.pause_image));
        click(activity, R.id.pause);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.media_pause, icon(activity, R.id.pause_image));

        // Pausing first keeps the player from advancing while the looper idles, so the skips can
        // be checked exactly: from 100000 ms, forward gives 130000 and two rewinds give 130000 - 2
        // × 30000 = 70000.
        player.pause();
        player.seekTo(100000);
        idle();
        click(activity, R.id.ffwd);
        assertEquals(130000, player.getCurrentPosition());
        click(activity, R.id.rew);
        click(activity, R.id.rew);
        assertEquals(70000, player.getCurrentPosition());

        SeekBar bar = activity.findViewById(R.id.mediacontroller_progress);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        // A drag is start, change, stop. With DURATION at 600000 ms, progress 250 is expected to
        // land on 150000 ms, a quarter of the movie, so the bar counts in thousandths of the
        // duration.
        seek.onStartTrackingTouch(bar);
        seek.onProgressChanged(bar, 250, true);
        seek.onStopTrackingTouch(bar);
        idle();
        assertEquals(DURATION / 4, player.getCurrentPosition());

        // orientation: auto -> landscape -> portrait -> auto, with its icon
        View orientation = activity.findViewById(R.id.orientation);
        // Each click moves to the next orientation in the cycle and requests it on the activity at
        // once, so no idle is needed before reading it back.
        orientation.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(R.drawable.media_orientation_landscape, icon(activity, R.id.orientation_image));
        orientation.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        orientation.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertEquals(R.drawable.media_orientation_auto, icon(activity, R.id.orientation_image));

        // the back key first hides the controls
        key(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.videoView.isControllerViewShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bookmarksAreFetchedAddedListedJumpedToAndDeleted() throws Exception {
        // Seeds the store with bookmarks at 12 and 40 seconds. Launching fetches them into the
        // activity's preferences, keyed by the content id, on a background thread, hence the wait.
        store.leaves.put(CONTENT_ID, "12,40");
        VideoActivity activity = play();
        SharedPreferences prefs = activity.getPreferences(Activity.MODE_PRIVATE);
        await("leaf/index", () -> "12,40".equals(prefs.getString(CONTENT_ID, "")));

        // At 83500 ms the added bookmark is stored as whole seconds, 83, put in front of the
        // existing list, and then sent back to the store.
        player.seekTo(83500);
        idle();
        click(activity, R.id.bookmark_add);
        assertEquals("83,12,40", prefs.getString(CONTENT_ID, ""));
        await("leaf/set", () -> "83,12,40".equals(store.leaves.get(CONTENT_ID)));

        GridView grid = openList(activity);
        // The list orders the marks differently from the preference string: its first row is 12
        // seconds, shown as 00:00:12, and its second is 40, which is why deleting row 1 leaves
        // "83,12".
        assertEquals(3, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("00:00:12", ((TextView) first.findViewById(R.id.bookmark_text)).getText().toString());
        // Playing a mark seeks to it in milliseconds (12 × 1000) and resumes playback; finding the
        // pause button again shows the player layout is back in place of the list.
        first.findViewById(R.id.bookmark_play).performClick();
        idle();
        assertEquals(12000, player.getCurrentPosition());
        assertTrue(player.isPlaying());
        assertTrue(activity.findViewById(R.id.pause) != null);

        grid = openList(activity);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.bookmark_del).performClick();
        assertEquals("83,12", prefs.getString(CONTENT_ID, ""));
        // the list is built again without it
        assertEquals(2, shownList(activity).getAdapter().getCount());
    }

    private static GridView openList(VideoActivity activity) {
        click(activity, R.id.bookmark_show);
        return shownList(activity);
    }

    /**
     * The list is the first child of the layout set as the activity's content, so this lookup only
     * works while the bookmark list is the shown content.
     */
    private static GridView shownList(VideoActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (GridView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void leavingAnUnreviewedVideoShowsTheRecommendPage() throws Exception {
        VideoActivity activity = play();
        // The review check runs in the background after launch; waiting for its request in the
        // store's log makes sure the screen knows the item is unreviewed before back is pressed.
        await("review/has", () -> store.requests.contains("GET /review/has/" + CONTENT_ID + "/" + USER_ID));

        key(activity, KeyEvent.KEYCODE_BACK);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = dialog.findViewById(R.id.help_webview);
        // The recommend page URL carries the content and user ids and an HMAC signature of the
        // item key. Leaving pauses playback, and the activity stays open until the page's dialog
        // is dismissed.
        assertEquals(store.url() + "wv/recommend/" + CONTENT_ID + "/" + USER_ID + "/" + CryptoUtil.hmacSign(KEY),
                shadowOf(page).getLastLoadedUrl());
        assertFalse(player.isPlaying());
        assertFalse(activity.isFinishing());
        dialog.dismiss();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingAReviewedVideoJustCloses() throws Exception {
        // Rewrites the store's item as reviewed before launch, so the review check sets reviewMode
        // instead of arming the prompt.
        writeItem(true);
        VideoActivity activity = play();
        await("review/has", () -> activity.reviewMode);
        // Clears dialogs recorded earlier, so the null check below sees only what the back key
        // shows.
        ShadowDialog.reset();

        key(activity, KeyEvent.KEYCODE_BACK);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }
}
