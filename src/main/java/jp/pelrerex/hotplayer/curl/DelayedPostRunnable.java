/*
 * Started after a tap: sleeps half a second, then posts a HideViewRunnable to the handler so the
 * controls are hidden on that handler's thread. An interrupted sleep still posts.
 */
package jp.pelrerex.hotplayer.curl;

import android.os.Handler;

/**
 * 指定時間経過後に処理をPostする
 */
final class DelayedPostRunnable implements Runnable {

    final TapDetectListener touchListener;
    
    final Handler handler;
    
    DelayedPostRunnable(final TapDetectListener tdl, final Handler h) {
        this.touchListener = tdl;
        handler = h;
    }
    
    @Override
    public final void run() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            //何もしない
        }
        handler.post(new HideViewRunnable(this));
    }
}
