/*
 * When playback ends, sets the video view's current and target state to 5 and hides its controller
 * if there is one. It then passes the view's own player, not the callback argument, to the view's
 * completion listener.
 */
package jp.pelrerex.hotplayer.ui;

import android.media.MediaPlayer;

/**
 * メディアコンプリートリスナー<br>
 */
final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final DougakanVideoView videoView;

    CompletionListener(DougakanVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        videoView.currentState = 5;
        videoView.targetState = 5;
        if (videoView.mediaController != null) {
            videoView.mediaController.hide();
        }
        if (videoView.onCompletionListener != null) {
            videoView.onCompletionListener.onCompletion(videoView.mediaPlayer);
        }
    }
}
