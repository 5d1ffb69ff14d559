/*
 * Repeats fast-forward while the button is held. Each run skips forward once and reposts itself
 * after refreshIntervalMs, and the loop stops once the activity is seeking or pendingSeek is
 * false.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;

final class HoldSkipRunnable implements Runnable {

    // region 참조
    final HoldSkipTouchListener owner;
    final Handler handler;

    HoldSkipRunnable(HoldSkipTouchListener touchListener, Handler handler) {
        this.owner = touchListener;
        this.handler = handler;
    }


    @Override
    public final void run() {
        if (!owner.activity.seeking && owner.activity.pendingSeek) {
            owner.activity.fastForward();
            handler.postDelayed(this, owner.activity.refreshIntervalMs);
        }
    }
}
