package biz.appvisor.push.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the AppVisor push SDK (a push-notification service). It is not the real SDK: it
 * registers nowhere and sends nothing. It keeps what the app sets: the receive status (in the
 * app's preferences, so it outlasts a restart as the SDK's does; on by default) and the user
 * properties, and it reports a change of the receive status to the listener on the main looper.
 */
public final class AppVisorPush {
    private static final AppVisorPush INSTANCE = new AppVisorPush();
    private static final String PREFS = "appvisor_push_standin";
    private static final String KEY_RECEIVE = "push_receive_status";

    private final Map<String, Integer> pendingProperties = new LinkedHashMap<>();
    private final Map<String, Integer> userProperties = new LinkedHashMap<>();
    private Context context;
    private ChangePushStatusListener listener;

    private AppVisorPush() {
    }

    public static AppVisorPush sharedInstance() {
        return INSTANCE;
    }

    public synchronized void setAppInfor(Context context, String appKey) {
        this.context = context.getApplicationContext();
    }

    public void setNotificationChannel(String channelName, String channelDescription) {
    }

    public void startPush(String senderId, int smallIconId, int iconId, Class<?> activityClass, String title) {
    }

    public void trackPushWithActivity(Activity activity) {
    }

    public synchronized void setUserPropertyWithGroup(String value, int group) {
        pendingProperties.put(value, group);
    }

    /** Sends the properties set since the last call; here they are only kept. */
    public synchronized void synchronizeUserProperties() {
        userProperties.putAll(pendingProperties);
        pendingProperties.clear();
    }

    /** The user properties synchronized so far (for tests; the real SDK has no such getter). */
    public synchronized Map<String, Integer> getUserProperties() {
        return new LinkedHashMap<>(userProperties);
    }

    public synchronized boolean getPushRecieveStatus() {
        return context != null && prefs().getBoolean(KEY_RECEIVE, true);
    }

    /** The one listener told of the next status change; a new one replaces the last. */
    public synchronized void addChangePushStatusListener(ChangePushStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Changes the receive status and tells the listener on the main looper. Without setAppInfor
     * first there is nothing to change, and the listener hears of a failure.
     */
    public synchronized void changePushReceiveStatus(final boolean enabled) {
        final ChangePushStatusListener target = listener;
        final boolean succeeded = context != null;
        if (succeeded) {
            prefs().edit().putBoolean(KEY_RECEIVE, enabled).apply();
        }
        final boolean status = getPushRecieveStatus();
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (succeeded) {
                        target.changeStatusSucceeded(status);
                    } else {
                        target.changeStatusFailed(status);
                    }
                }
            });
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
