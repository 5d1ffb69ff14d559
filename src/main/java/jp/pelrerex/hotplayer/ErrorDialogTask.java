/*
 * Runnable that LibraryActions posts to its handler to show an error message in a non-cancelable
 * dialog. The dialog can only be closed with its button, which does nothing further.
 */
package jp.pelrerex.hotplayer;

import jp.pelrerex.hotplayer.ui.DialogEx;

// referenced by: jp.pelrerex.hotplayer.LibraryActions
final class ErrorDialogTask implements Runnable {

    // region 참조
    final LibraryActions owner;
    final String message;

    ErrorDialogTask(LibraryActions ownerContext, String message) {
        this.owner = ownerContext;
        this.message = message;
    }

    @Override
    public final void run() {
        new DialogEx.Builder(owner.context)
                .setMessage(message)
                .setPositiveButton("閉じる", null)
                .setCancelable(false)
                .show();
    }
}
