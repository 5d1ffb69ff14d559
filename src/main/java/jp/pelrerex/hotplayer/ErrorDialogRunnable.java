/*
 * Shows a non-cancelable dialog with the given message for a PlaybackStartTask; its only button,
 * "閉じる", finishes that task's activity through FinishOnCloseListener.
 */
package jp.pelrerex.hotplayer;

import jp.pelrerex.hotplayer.ui.DialogEx;

final class ErrorDialogRunnable implements Runnable {
    final PlaybackStartTask playback;
    final String message;

    ErrorDialogRunnable(final PlaybackStartTask playback, final String message) {
        this.playback = playback;
        this.message = message;
    }

    @Override
    public final void run() {
        new DialogEx.Builder(this.playback.context)
        .setMessage(this.message)
        .setPositiveButton("閉じる", new FinishOnCloseListener(this))
        .setCancelable(false)
        .show();
    }
}
