/*
 * Copies each buffering percentage the media player reports into the video view's
 * currentBufferPercentage, replacing the previous value every time.
 */
package jp.pelrerex.hotplayer.ui;

import android.media.MediaPlayer;

/**
 * バッファリングスリスナー<br>
 */
final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    final DougakanVideoView videoView;

    BufferingUpdateListener(DougakanVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        videoView.currentBufferPercentage = percent;
    }
}
