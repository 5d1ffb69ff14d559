/*
 * Background task that sleeps one second and then posts a DelayedUpdateRunnable to the handler, so
 * the rotation setting is applied on that handler's thread.
 */
package jp.pelrerex.hotplayer.curl;

import android.os.Handler;

/**
 * 指定時間経過後に画面回転の設定をPostするRunnable
 */
final class DelayedLoadRunnable implements Runnable {

    final CurlActivity activity;
    
    final Handler handler;
    
    DelayedLoadRunnable(final CurlActivity a, final Handler h) {
        this.activity = a;
        this.handler = h;
    }
    
    @Override
    public final void run() { 
        try {
            // An interruption only ends the wait early; the post below still happens.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            //何もしない
        }
        
        handler.post(new DelayedUpdateRunnable(this));
    }
}
