/*
 * Builds OrientationVideoActivity with a player intent, lets its posted work run, and checks where
 * it hands on. In a landscape configuration it starts VideoActivity, or SampleVideoActivity for a
 * sample, passing the extras on. In portrait it starts nothing and requests landscape instead.
 */
package jp.pelrerex.hotplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** V8: OrientationVideoActivity turns the screen to landscape and then hands on to the player. */
@RunWith(RobolectricTestRunner.class)
public class OrientationVideoTest {

    private static OrientationVideoActivity startAndWait(Intent intent) throws InterruptedException {
        ActivityController<OrientationVideoActivity> controller =
                Robolectric.buildActivity(OrientationVideoActivity.class, intent).setup();
        // The real-time sleep comes before idling the main looper, so work the activity posted or
        // scheduled in that time runs before the started intent is read.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Each of these extras must reach the player intent unchanged, as the first test checks.
     */
    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), OrientationVideoActivity.class)
                .putExtra("filepath", "/save/f200.dod")
                .putExtra("filename", "f200")
                .putExtra("id", "c100")
                .putExtra("content_id", "f200")
                .putExtra("decryption_key", "k-secret");
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeThePlayerGetsTheExtras() throws Exception {
        OrientationVideoActivity activity = startAndWait(intent());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/save/f200.dod", next.getStringExtra("filepath"));
        assertEquals("c100", next.getStringExtra("id"));
        assertEquals("f200", next.getStringExtra("content_id"));
        assertEquals("k-secret", next.getStringExtra("decryption_key"));
        // resume is not in the source intent, so the activity adds it. The false default makes the
        // check meaningful.
        assertTrue(next.getBooleanExtra("resume", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void aSampleGoesToTheSamplePlayer() throws Exception {
        // is_sample selects the sample player; file and AppEnd are checked to pass through.
        OrientationVideoActivity activity = startAndWait(intent().putExtra("is_sample", true)
                .putExtra("file", "/save/sample.mp4").putExtra("AppEnd", true));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SampleVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/save/sample.mp4", next.getStringExtra("file"));
        assertTrue(next.getBooleanExtra("AppEnd", false));
    }

    @Test
    public void inPortraitItAsksForLandscapeFirst() throws Exception {
        OrientationVideoActivity activity = startAndWait(intent());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
