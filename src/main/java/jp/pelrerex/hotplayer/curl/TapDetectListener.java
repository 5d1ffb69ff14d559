/*
 * Touch listener that treats a press and release under 5 pixels apart on both axes as a tap, then
 * starts a thread that hides the controls after a delay. It never consumes the event, so the view
 * still handles it.
 */
package jp.pelrerex.hotplayer.curl;

import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * 画面がタップされた場合に各種UI（ページ一覧・各種コントロール）を非表示にする処理を呼び出す
 */
final class TapDetectListener implements View.OnTouchListener {

    final CurlActivity activity;
    
    private PointF downPoint;
    
    TapDetectListener(final CurlActivity a) {
        activity = a;
        downPoint = new PointF();
    }
    
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = event.getX();
            downPoint.y = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Every release clears the flag, whether or not it was a tap.
            activity.handlingBack = false;
            if (Math.abs(downPoint.x - event.getX()) < 5 && Math.abs(downPoint.y - event.getY()) < 5) {
                /* 少し待ってからUIを非表示にする */
                final Handler handler = new Handler();
                new Thread(new DelayedPostRunnable(this, handler)).start();
            }
        }
        return false;
    }
}
