/*
 * Starts ErrorActivity with the extras it reads and checks how they set the message colour,
 * background, icon and URL field, and that Back sends the user to the home screen and kills the
 * process. Each test builds its own activity through start, so nothing passes between them.
 */
package jp.pelrerex.hotplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** Job S3: ErrorActivity shows what RestartAppTask / MoveResultTask send, and Back leaves the app. */
@RunWith(RobolectricTestRunner.class)
public class ErrorScreenTest {

    private static ErrorActivity start(Intent intent) {
        return Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), ErrorActivity.class);
    }

    @Test
    public void successExtrasGiveBlackTextOnWhiteWithDownloadIconAndHiddenUrl() {
        // With an empty url extra the URL view is made invisible; colours and icon follow the
        // background, char and icon extras.
        ErrorActivity activity = start(intent().putExtra("message", "設定が完了しました。")
                .putExtra("background", "white").putExtra("char", "black")
                .putExtra("icon", "download").putExtra("url", ""));

        TextView message = activity.findViewById(R.id.message);
        assertEquals("設定が完了しました。", message.getText().toString());
        assertEquals(Color.BLACK, message.getCurrentTextColor());
        assertEquals(Color.WHITE,
                ((ColorDrawable) activity.findViewById(R.id.root_layout).getBackground()).getColor());
        ImageView icon = activity.findViewById(R.id.attention);
        assertEquals(R.drawable.download, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.url).getVisibility());
    }

    @Test
    public void failureMessageIsRedShowsUrlAndBackGoesHomeAndEndsTheProcess() {
        // Only message and url are given, so the red text is the activity's own default, not a
        // char extra.
        ErrorActivity activity = start(intent().putExtra("message", "設定に失敗しました。")
                .putExtra("url", "http://127.0.0.1/help"));

        TextView message = activity.findViewById(R.id.message);
        assertEquals(Color.RED, message.getCurrentTextColor());
        assertEquals("http://127.0.0.1/help", ((TextView) activity.findViewById(R.id.url)).getText().toString());

        // A true result shows the activity handled Back itself.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The home intent is the next activity recorded by the shadow, not one actually launched.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // ShadowProcess only records the kill instead of ending the test JVM, so this check can
        // run afterwards.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
