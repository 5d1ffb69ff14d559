/*
 * Registered for seek completion on the video view, but the callback body is empty, so finished
 * seeks trigger nothing.
 */
package jp.pelrerex.hotplayer.ui;

import android.media.MediaPlayer;

/**
 * シークコンプリートリスナー<br>
 */
final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final DougakanVideoView videoView;

    SeekCompleteListener(DougakanVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }
}
