/*
 * Once the player is prepared, sets the video view's state to 2, enables pause and both seeks, and
 * notifies the view's prepared listener and controller. It then stores the video size and applies
 * any pending seek. Playback starts here only when the target state is 3 and the size is either
 * unknown or already equal to the surface size. Otherwise SurfaceCallback.surfaceChanged starts it
 * once the surface reaches that size.
 */
package jp.pelrerex.hotplayer.ui;

import android.media.MediaPlayer;

/**
 * メディア準備完了リスナー<br>
 */
final class PreparedListener implements MediaPlayer.OnPreparedListener {
    final DougakanVideoView videoView;

    PreparedListener(DougakanVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        videoView.currentState = 2;
        videoView.enablePause();
        videoView.enableSeekBack();
        videoView.enableSeekForward();
        if (videoView.onPreparedListener != null) {
            videoView.onPreparedListener.onPrepared(videoView.mediaPlayer);
        }
        if (videoView.mediaController != null) {
            videoView.mediaController.setEnabled(true);
        }
        videoView.videoWidth = mp.getVideoWidth();
        videoView.videoHeight = mp.getVideoHeight();
        int iSeekPoint = videoView.seekWhenPrepared;
        if (iSeekPoint != 0) {
            videoView.seekTo(iSeekPoint);
        }
        if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
            videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
            if (videoView.surfaceWidth == videoView.videoWidth && videoView.surfaceHeight == videoView.videoHeight &&
                    videoView.targetState == 3) {
                videoView.start();
            }
        } else if (videoView.targetState == 3) {
            videoView.start();
        }
    }
}
