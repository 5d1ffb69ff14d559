/*
 * Dialog button handler that marks playback as stopped and finishes the player screen. It sends
 * nothing to MusicService itself.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

final class StopPlaybackListener implements DialogInterface.OnClickListener {

    // region 참조
    final MusicPlayerActivity activity;

    StopPlaybackListener(MusicPlayerActivity musicPlayerActivity) {
        this.activity = musicPlayerActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Stop now
        activity.isPlaying = false;
        activity.finish();
    }
}
