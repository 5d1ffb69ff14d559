/*
 * Dialog button handler that passes the item's content id and file id to setCredentials on the
 * AppConfig singleton when its button is pressed.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.settings.AppConfig;

// referenced by: jp.pelrerex.hotplayer.LibraryActions
final class CancelDownloadListener implements DialogInterface.OnClickListener {

    // region 참조
    final LibraryActions owner;
    final ContentItem item;

    CancelDownloadListener(LibraryActions owner, ContentItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppConfig.getInstance().setCredentials(item.getContentId(), item.getFileId());
    }
}
