/*
 * Drives press-and-hold rewind. ACTION_DOWN sets the activity's ended flag and starts a
 * HoldRepeatRunnable loop; ACTION_UP clears the flag, so the loop stops on its next run.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

final class HoldRepeatTouchListener implements View.OnTouchListener {

    // region 참조
    final MusicPlayerActivity activity;

    HoldRepeatTouchListener(MusicPlayerActivity musicPlayerActivity) {
        this.activity = musicPlayerActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.ended = false;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.ended = true;
            // A Handler built here uses the Looper of the thread delivering the touch events, so
            // the rewinds run on that thread.
            Handler handler = new Handler();
            handler.post(new HoldRepeatRunnable(this, handler));
        }
        // The event is not consumed, so other touch and click handling on the view still sees it.
        return false;
    }
}
