package jp.pelrerex.hotplayer.ui;

import android.content.DialogInterface;

/**
 * Button handler for the playback error dialog that ErrorListener shows.
 */
final class ErrorDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * 再生エラー時のリスナー<br>
     */
    final ErrorListener errorListener;

    ErrorDialogClickListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        /* If we get here, there is no onError listener, so
         * at least inform them that the video is over.
         */
        if (errorListener.videoView.onCompletionListener != null) {
            // This is the only point where a failed playback reaches onCompletionListener, so
            // clients can still clean up when the error was not consumed.
            errorListener.videoView.onCompletionListener.onCompletion(errorListener.videoView.mediaPlayer);
        }
    }
}
