/*
 * Plays a sample file in SampleVideoActivity, using app, store and saveDir from
 * VideoScreenTestBase. The flat case checks that the VideoView gets the encoded file path and
 * starts, and that completion finishes the activity and opens the detail page through ACTION_VIEW.
 * The VR case checks that vrVideoView gets the file URI and plays, and that the back button
 * finishes the activity.
 */
package jp.pelrerex.hotplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;

import jp.pelrerex.hotplayer.utility.UrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** V7: a sample plays from its plain file in SampleVideoActivity, flat or VR. */
@RunWith(RobolectricTestRunner.class)
public class SampleVideoTest extends VideoScreenTestBase {

    /** What MainActivity.startContentActivity sends for a sample. */
    private Intent sampleIntent(File file, boolean vr) {
        // is_vr chooses between the VideoView and the VR view.
        return new Intent(app, SampleVideoActivity.class)
                .putExtra("content_id", VideoTestSupport.CONTENT_ID + "sample")
                .putExtra("file", file.getAbsolutePath())
                .putExtra("detail_page_url", store.url() + "detail/" + VideoTestSupport.CONTENT_ID)
                .putExtra("AppEnd", false)
                .putExtra("is_vr", vr)
                .putExtra("vr_type", "mono");
    }

    private File sampleFile() throws Exception {
        // The space in the name makes the encoded path in the flat test differ from the raw path.
        File file = new File(saveDir, "sample 1.mp4");
        Files.write(file.toPath(), VideoTestSupport.plainMovie(1000));
        return file;
    }

    @Test
    public void samplePlaysItsFileAndOpensTheDetailPageWhenDone() throws Exception {
        File file = sampleFile();
        // a browser for the detail page
        Uri page = Uri.parse(store.url() + "detail/" + VideoTestSupport.CONTENT_ID);
        // Registers a handler for ACTION_VIEW on the detail page URL so that intent resolves in
        // the package manager.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        ActivityController<SampleVideoActivity> controller =
                Robolectric.buildActivity(SampleVideoActivity.class, sampleIntent(file, false)).setup();
        SampleVideoActivity activity = controller.get();
        ViewGroup layout = activity.findViewById(android.R.id.content);
        // The VideoView is the first child of the content frame's first child; changing that
        // nesting breaks this lookup.
        ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0));
        // The VideoView gets UrlUtils.encode of the path, not the raw path.
        assertEquals(UrlUtils.encode(file.getAbsolutePath()), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Ends playback by calling the completion listener directly, with a null player.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
        // The detail intent is looked for only after destroy, so it is found whether it started on
        // completion or during teardown.
        controller.pause().stop().destroy();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // Other started intents are skipped until the first ACTION_VIEW one.
        while (detail != null && !Intent.ACTION_VIEW.equals(detail.getAction())) {
            detail = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(page, detail.getData());
    }

    @Test
    public void vrSamplePlaysItsFileThroughTheVrView() throws Exception {
        File file = sampleFile();
        ActivityController<SampleVideoActivity> controller =
                Robolectric.buildActivity(SampleVideoActivity.class, sampleIntent(file, true)).setup();
        DougakanVrVideoView vr = controller.get().vrVideoView;
        // The VR view gets the plain file URI, unlike the encoded path in the flat case.
        assertEquals(Uri.fromFile(file), vr.getVideoUri());
        assertTrue(vr.isPlaying());
        controller.get().findViewById(R.id.back).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
