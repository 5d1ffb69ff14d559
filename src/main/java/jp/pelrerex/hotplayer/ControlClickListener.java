/*
 * Click handler that toggles mute on the music player activity; the mute state itself lives in the
 * activity's toggleMute.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class ControlClickListener implements View.OnClickListener {

    // region 참조
    final MusicPlayerActivity activity;

    ControlClickListener(MusicPlayerActivity musicPlayerActivity) {
        this.activity = musicPlayerActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.toggleMute();
    }
}
