/*
 * Keeps the video view's stored size in step with the player, read from the player rather than the
 * callback arguments. It fixes the surface holder to that size; a 0 width or height is stored but
 * leaves the holder unchanged.
 */
package jp.pelrerex.hotplayer.ui;

import android.media.MediaPlayer;

/**
 * 映像サイズ取得リスナー<br>
 */
final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    final DougakanVideoView videoView;

    VideoSizeListener(DougakanVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoView.videoWidth = mp.getVideoWidth();
        videoView.videoHeight = mp.getVideoHeight();
        if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
            videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
        }
    }
}
