/*
 * Finishes the PlaybackStartTask's activity when the button of the ErrorDialogRunnable's dialog is
 * clicked, ending the screen after a playback error.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

final class FinishOnCloseListener implements DialogInterface.OnClickListener {
    final ErrorDialogRunnable parent;

    FinishOnCloseListener(final ErrorDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.parent.playback.activity.finish();
    }
}
