/*
 * Confirms deletion of a downloaded content item: it deletes the file and then reloads the main
 * list. On success the reload happens at once. On failure it happens only after the user closes
 * the error dialog, through RefreshListener.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.ui.DialogEx;

// referenced by: jp.pelrerex.hotplayer.LibraryActions
final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    // region 참조
    final LibraryActions owner;
    final ContentItem item;

    DeleteConfirmListener(LibraryActions owner, ContentItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Delete item
        boolean status = item.deleteFile(owner.context);

        if (!status) {
            new DialogEx.Builder(owner.context)
                    .setTitle("確認")
                    .setMessage("削除に失敗しました。")
                    .setPositiveButton("閉じる", new RefreshListener(this))
                    .show();
        } else {
            owner.mainActivity.reloadList(true);
        }
    }
}
