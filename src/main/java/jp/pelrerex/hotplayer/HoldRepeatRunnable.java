/*
 * Repeats rewind while the button is held. Each run rewinds once and reposts itself after
 * refreshIntervalMs, and the loop stops once the activity is seeking or its ended flag is false.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;

final class HoldRepeatRunnable implements Runnable {

    // region 참조
    final HoldRepeatTouchListener owner;
    final Handler handler;

    HoldRepeatRunnable(HoldRepeatTouchListener touchListener, Handler handler) {
        this.owner = touchListener;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (!owner.activity.seeking && owner.activity.ended) {
            owner.activity.rewind();
            handler.postDelayed(this, owner.activity.refreshIntervalMs);
        }
    }
}
