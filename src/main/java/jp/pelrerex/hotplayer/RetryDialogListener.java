/*
 * Reloads the activity's list when the expired-file dialog shown by ExpiryCheckedStartRunnable is
 * clicked, reaching the activity through its PlaybackStartTask.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

final class RetryDialogListener implements DialogInterface.OnClickListener {
    final ExpiryCheckedStartRunnable parent;

    RetryDialogListener(final ExpiryCheckedStartRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.parent.playback.activity.reloadList(true);
    }
}
