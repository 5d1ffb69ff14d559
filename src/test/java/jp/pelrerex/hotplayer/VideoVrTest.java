/*
 * Launches the video screen with is_vr set and checks that the VR view gets the local server URL
 * or the remote HLS playlist, with the input type or format that the intent's vr_type and mode
 * select. The local server's answers must still be the plain movie bytes. Pause and bookmark use
 * the same control ids as flat playback. A failure to read the video's metadata ends in a dialog
 * whose button closes the screen and asks MainActivity to end the app.
 */
package jp.pelrerex.hotplayer;

import static jp.pelrerex.hotplayer.VideoTestSupport.CONTENT_ID;
import static jp.pelrerex.hotplayer.VideoTestSupport.FILE_ID;
import static jp.pelrerex.hotplayer.VideoTestSupport.get;
import static jp.pelrerex.hotplayer.VideoTestSupport.plainMovie;
import static jp.pelrerex.hotplayer.VideoTestSupport.slice;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.vr.sdk.widgets.video.VrVideoView;

import java.io.File;

import jp.pelrerex.hotplayer.utility.UrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** V6: 360-degree playback through the VR widget stand-in, its controls and its load error. */
@RunWith(RobolectricTestRunner.class)
public class VideoVrTest extends VideoScreenTestBase {

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void vrPlaysTheDecryptedFileAndItsControlsWork() throws Exception {
        byte[] plain = plainMovie(400000);
        File dod = VideoTestSupport.writeDod(saveDir, plain);
        // Starts from the file intent with is_vr switched on; vr_type stays "mono", so the view's
        // input type is TYPE_MONO.
        VideoActivity activity = launch(fileIntent(dod.getAbsolutePath()).putExtra("is_vr", true));

        DougakanVrVideoView vr = activity.vrVideoView;
        String url = "http://localhost:10081" + UrlUtils.encode(dod.getAbsolutePath());
        assertEquals(Uri.parse(url), vr.getVideoUri());
        assertEquals(VrVideoView.Options.TYPE_MONO, vr.getVideoOptions().inputType);
        assertTrue(vr.isPlaying());
        assertArrayEquals(plain, get(url, null).body);

        click(activity, R.id.pause);
        assertFalse(vr.isPlaying());
        // With the view paused at 20000 ms, adding a bookmark stores 20, whole seconds; no
        // bookmarks were seeded in the store, so the preference holds only that one.
        vr.seekTo(20000);
        click(activity, R.id.bookmark_add);
        assertEquals("20", activity.getPreferences(Activity.MODE_PRIVATE).getString(CONTENT_ID, ""));
    }

    @Test
    public void vrStreamingLoadsTheLocalStream() throws Exception {
        byte[] plain = plainMovie(400000);
        // A vr_type of "stereo" gives TYPE_STEREO_OVER_UNDER, and a ranged read of bytes 0 to 4095
        // returns the first 4096 plain bytes.
        VideoActivity activity = launch(streamingIntent(store.url() + "stream/" + FILE_ID, QualityLevels.STREAMING - 1)
                .putExtra("is_vr", true).putExtra("vr_type", "stereo"));

        String url = "http://localhost:10081/" + FILE_ID;
        assertEquals(Uri.parse(url), activity.vrVideoView.getVideoUri());
        assertEquals(VrVideoView.Options.TYPE_STEREO_OVER_UNDER, activity.vrVideoView.getVideoOptions().inputType);
        assertArrayEquals(slice(plain, 0, 4096), get(url, "bytes=0-4095").body);
    }

    @Test
    public void vrHlsStreamingReadsAnHlsStream() {
        String url = store.url() + "hls/" + FILE_ID + "/index.m3u8";
        VideoActivity activity = launch(streamingIntent(url, QualityLevels.HLS - 1).putExtra("is_vr", true));
        // HLS streaming hands the view the store's playlist URL directly, with inputFormat
        // FORMAT_HLS.
        assertEquals(Uri.parse(url), activity.vrVideoView.getVideoUri());
        assertEquals(VrVideoView.Options.FORMAT_HLS, activity.vrVideoView.getVideoOptions().inputFormat);
    }

    @Test
    public void vrLoadErrorShowsItsMessageAndEndsTheApp() throws Exception {
        File dod = VideoTestSupport.writeDod(saveDir, plainMovie(400000));
        Uri uri = Uri.parse("http://localhost:10081" + UrlUtils.encode(dod.getAbsolutePath()));
        // Makes the shadowed metadata retriever throw IllegalArgumentException("bad") for this
        // file's local URL, so loading fails and the message is expected to end with that text.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(app, uri), new IllegalArgumentException("bad"));
        VideoActivity activity = launch(fileIntent(dod.getAbsolutePath()).putExtra("is_vr", true));
        // The failure surfaces asynchronously; sleeping 1.3 s before idling gives it time to post
        // the dialog.
        Thread.sleep(1300);
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        assertTrue(message, message.endsWith("Failed to load video: bad"));
        dialog.findViewById(R.id.positiveButton).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // Closing also starts MainActivity with AppEnd set to true.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("AppEnd", false));
    }
}
