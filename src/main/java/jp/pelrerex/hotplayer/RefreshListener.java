/*
 * Close-button handler for the failed-delete dialog. It reloads the main list through
 * DeleteConfirmListener's owner, the LibraryActions that holds MainActivity.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

// referenced by: jp.pelrerex.hotplayer.DeleteConfirmListener
final class RefreshListener implements DialogInterface.OnClickListener {

    // region 참조
    final DeleteConfirmListener owner;

    RefreshListener(DeleteConfirmListener deleteConfirmListener) {
        this.owner = deleteConfirmListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        owner.owner.mainActivity.reloadList(true);
    }
}
