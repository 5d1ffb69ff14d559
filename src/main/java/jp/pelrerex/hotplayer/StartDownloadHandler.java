/*
 * On any message, waits one second on a new thread and then reloads the activity's list on this
 * handler's thread; the message's contents are ignored.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;
import android.os.Message;

import jp.pelrerex.hotplayer.utility.DebugLog;

/**
 * ダウンロード開始ハンドラ
 *
 */
final class StartDownloadHandler extends Handler {
    final MainActivity activity;

    StartDownloadHandler(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        DebugLog.logTrace("startDownloadHandler");

        // Binds to the looper of the thread handling this message, which is where the later post
        // lands.
        Handler handler = new Handler();
        Thread thread = new Thread(new DelayedPostRunnable(this, handler));
        thread.start();
    }
}
