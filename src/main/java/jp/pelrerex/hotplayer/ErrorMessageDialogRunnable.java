/*
 * Shows the message from a failed LoadAndPlayRunnable check in a dialog that can't be cancelled,
 * so the user leaves it only through "閉じる", which finishes the activity.
 */
package jp.pelrerex.hotplayer;

import jp.pelrerex.hotplayer.ui.DialogEx;

final class ErrorMessageDialogRunnable implements Runnable {
    final LoadAndPlayRunnable parent;
    final String message;

    ErrorMessageDialogRunnable(final LoadAndPlayRunnable parent, final String message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public final void run() {
        new DialogEx.Builder(this.parent.context)
        .setMessage(this.message)
        .setPositiveButton("閉じる", new FinishAfterDialogListener(this))
        .setCancelable(false)
        .show();
    }
}
