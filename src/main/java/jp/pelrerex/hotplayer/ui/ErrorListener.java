/*
 * Handles player errors for the video view. It marks the view errored, sets both states to -1,
 * hides the controller, and lets the view's own error listener try first. Only when that listener
 * is absent or returns false, and the view is attached to a window, does it show a non-cancelable
 * dialog whose button reports completion through ErrorDialogClickListener.
 */
package jp.pelrerex.hotplayer.ui;

import android.media.MediaPlayer;

import jp.pelrerex.hotplayer.utility.DebugLog;

/**
 * 再生エラー時のリスナー<br>
 */
final class ErrorListener implements MediaPlayer.OnErrorListener {
    final DougakanVideoView videoView;

    ErrorListener(DougakanVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        DebugLog.logError("onError");
        videoView.setErrorState(true);
        videoView.currentState = -1;
        videoView.targetState = -1;
        if (videoView.mediaController != null) {
            videoView.mediaController.hide();
        }
        if (videoView.onErrorListener != null &&
                videoView.onErrorListener.onError(videoView.mediaPlayer, framework_err, impl_err)) {
            return true;
        }
        // getWindowToken is null while the view is detached from a window, and a dialog needs an
        // attached window, so nothing is shown then.
        if (videoView.getWindowToken() != null) {
            int messageId;
            if (framework_err == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
                messageId = android.R.string.VideoView_error_text_invalid_progressive_playback;
            } else {
                messageId = android.R.string.VideoView_error_text_unknown;
            }

            new DialogEx.Builder(videoView.context)
                    .setTitle(android.R.string.VideoView_error_title)
                    .setMessage(messageId)
                    .setPositiveButton(android.R.string.VideoView_error_button,
                            new ErrorDialogClickListener(this))
                    .setCancelable(false)
                    .show();
        }
        // Returns true on every path, so the player treats the error as handled and does not go on
        // to call its completion listener.
        return true;
    }
}
