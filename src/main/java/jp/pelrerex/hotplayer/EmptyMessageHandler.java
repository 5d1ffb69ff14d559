/*
 * Receives messages and ignores every one of them, so sending to it has no effect.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;
import android.os.Message;

/**
 * 何もしないハンドラ
 */
final class EmptyMessageHandler extends Handler {
    final MainActivity activity;

    EmptyMessageHandler(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
    }
}
