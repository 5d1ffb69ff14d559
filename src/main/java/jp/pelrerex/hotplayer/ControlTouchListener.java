/*
 * Touch handler that restores the player's volume on every touch event it receives.
 */
package jp.pelrerex.hotplayer;

import android.view.MotionEvent;
import android.view.View;

final class ControlTouchListener implements View.OnTouchListener {

    // region 参照
    final MusicPlayerActivity activity;

    ControlTouchListener(MusicPlayerActivity musicPlayerActivity) {
        this.activity = musicPlayerActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        activity.restoreVolume();
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // after the volume is restored.
        return false;
    }
}
