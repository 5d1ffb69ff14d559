/*
 * Shows and removes one ongoing playback notification. Both methods use the same tag and id, so
 * cancelNotification removes whatever showNotification last posted.
 */
package jp.pelrerex.hotplayer.utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import jp.pelrerex.hotplayer.R;

/**
 * 再生中の通知.
 */
public final class PlaybackUtils {
    private static final String TAG = "playback";
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "playback";

    /**
     * 再生中の通知 (常駐) を出す. タップで reopen を開く.
     */
    public static void showNotification(Context context, Intent reopen, String title) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26, a notification must belong to a channel. The channel is created on every
        // call, and creating an existing channel id does not add a second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "再生", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // FLAG_UPDATE_CURRENT makes the pending intent for request code 0 carry this reopen
        // intent's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, reopen,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.icon_notify)
                .setContentTitle(title)
                .setTicker(title)
                .setContentIntent(contentIntent)
                .setOngoing(true);
        // A later call with the same tag and id replaces this notification instead of adding one.
        manager.notify(TAG, NOTIFICATION_ID, builder.build());
    }

    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(TAG, NOTIFICATION_ID);
    }
}
