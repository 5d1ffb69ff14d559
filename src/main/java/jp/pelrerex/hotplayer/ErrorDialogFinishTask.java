/*
 * Runnable posted to the handler by TimeCheckTask. It shows a non-cancelable error dialog whose
 * close button finishes MainActivity through FinishOnClickListener2.
 */
package jp.pelrerex.hotplayer;

import jp.pelrerex.hotplayer.ui.DialogEx;

final class ErrorDialogFinishTask implements Runnable {
    // region 참조
    final TimeCheckTask owner;
    final String message;

    ErrorDialogFinishTask(TimeCheckTask task, String message) {
        owner = task;
        this.message = message;
    }

    // sub-task for error message with closing action
    @Override
    public final void run() {
        // owner.owner is the LibraryActions that started the time check, and it supplies the
        // dialog's context.
        new DialogEx.Builder(owner.owner.context)
                .setMessage(message)
                .setPositiveButton("閉じる", new FinishOnClickListener2(this))
                .setCancelable(false)
                .show();
    }
}
