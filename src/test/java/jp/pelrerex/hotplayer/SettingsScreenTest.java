/*
 * Starts SettingActivity fresh in each test and works its switches. It checks the analytics screen
 * hit, the Wi-Fi-only download rule stored by AppSettings, and the push receive status that
 * changes through AppVisorPush. The push row shows only once ReferrerStore holds a host URL, so
 * the push tests store one before starting. The offline case removes the active network after
 * start, so the switch tap meets no connection.
 */
package jp.pelrerex.hotplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import biz.appvisor.push.android.sdk.AppVisorPush;

import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.Map;

import jp.pelrerex.hotplayer.utility.AppSettings;
import jp.pelrerex.hotplayer.utility.GoogleAnalyticsUtil;
import jp.pelrerex.hotplayer.utility.ReferrerStore;
import jp.pelrerex.hotplayer.utility.TrackerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs S1 and S5: SettingActivity as SettingClickListener / OpenSettingsListener start it. Its
 * switches change what the app reads later (the Wi-Fi-only download rule, the push service's receive
 * status), and its start sends the "Setting" screen hit to the analytics service.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * setup runs create, start and resume, so the screen hit has been sent by the time this
     * returns.
     */
    private static SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wifiSwitchSetsTheDownloadRuleAndTheScreenHitIsSent() {
        SettingActivity activity = start();

        // The last hit on the app tracker must be a screenview named "Setting".
        Tracker tracker = ((GoogleAnalyticsUtil) activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
        List<Map<String, String>> hits = tracker.getSentHits();
        assertEquals("screenview", hits.get(hits.size() - 1).get("&t"));
        assertEquals("Setting", hits.get(hits.size() - 1).get("&cd"));

        // No host URL is stored in this test and the push row is hidden; the push tests store one
        // first and the row shows.
        assertEquals(View.GONE, activity.findViewById(R.id.pushnotify_layout).getVisibility());
        Switch download = activity.findViewById(R.id.download_switch);
        // Starts checked. The first click stores the Wi-Fi-only rule as on and the second as off.
        assertTrue(download.isChecked());
        download.performClick();
        assertTrue(AppSettings.isWifiOnlyDownload(activity));
        download.performClick();
        assertFalse(AppSettings.isWifiOnlyDownload(activity));

        activity.findViewById(R.id.change_dir).performClick();
        assertEquals(DirectorySettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushSwitchChangesTheReceiveStatusThroughThePushService() throws Exception {
        ReferrerStore.setHostUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1/");
        SettingActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pushnotify_layout).getVisibility());
        Switch push = activity.findViewById(R.id.pushnotify_switch);
        assertTrue(push.isChecked());

        push.performClick();
        // A progress dialog shows while the push service call runs.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Polls up to 60 times at 50 ms, about 3 s, idling the main looper so a callback posted
        // there can close the dialog.
        for (int i = 0; i < 60 && progress.isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse(progress.isShowing());
        assertFalse(AppVisorPush.sharedInstance().getPushRecieveStatus());
        assertFalse(push.isChecked());
    }

    @Test
    public void offlinePushSwitchIsRevertedWithoutAChange() {
        ReferrerStore.setHostUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1/");
        SettingActivity activity = start();
        // A null active network makes the next tap meet no connection.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Switch push = activity.findViewById(R.id.pushnotify_switch);

        push.performClick();
        idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        // Only part of the message text is matched.
        assertTrue(message.getText().toString().contains("インターネット接続が必要"));
        assertTrue(push.isChecked());
        // Both the switch and the service status stay on, so nothing was changed.
        assertTrue(AppVisorPush.sharedInstance().getPushRecieveStatus());
    }
}
