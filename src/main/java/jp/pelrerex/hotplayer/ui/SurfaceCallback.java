/*
 * Ties the video view's player to its display surface. Creating a surface stores the holder and
 * opens the video. Destroying it clears the holder, hides the controller and releases the player.
 * On a size change, playback starts after any pending seek, but only when a player exists, the
 * target state is 3 and the new surface size equals the video size.
 */
package jp.pelrerex.hotplayer.ui;

import android.view.SurfaceHolder;

/**
 * サーフェスコールバック<br>
 */
final class SurfaceCallback implements SurfaceHolder.Callback {
    final DougakanVideoView videoView;

    SurfaceCallback(DougakanVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        videoView.surfaceWidth = width;
        videoView.surfaceHeight = height;
        boolean isValidState = (videoView.targetState == 3);
        boolean hasValidSize = (videoView.videoWidth == width && videoView.videoHeight == height);
        if (videoView.mediaPlayer != null && isValidState && hasValidSize) {
            if (videoView.seekWhenPrepared != 0) {
                videoView.seekTo(videoView.seekWhenPrepared);
            }
            videoView.start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        videoView.surfaceHolder = holder;
        videoView.openVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        videoView.surfaceHolder = null;
        if (videoView.mediaController != null) {
            videoView.mediaController.hide();
        }
        videoView.releasePlayer();
    }
}
