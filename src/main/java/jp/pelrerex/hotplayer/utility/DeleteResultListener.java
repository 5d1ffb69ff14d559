/*
 * Deletes one content item once its delete dialog is accepted. It then reports the result in an OK
 * dialog whose close button runs the listener supplied by the caller.
 */
package jp.pelrerex.hotplayer.utility;

import android.content.Context;
import android.content.DialogInterface;

import jp.pelrerex.hotplayer.library2.ContentItem;

/**
 * 削除ダイアログに対するリスナ.
 *
 */
final class DeleteResultListener implements DialogInterface.OnClickListener {
    final Context context;
    final ContentItem deleter;
    /**
     * Passed unchanged to the result dialog's close button, so the caller decides what follows
     * after the user dismisses it.
     */
    final DialogInterface.OnClickListener listener;

    DeleteResultListener(
            ContentItem deleter,
            Context context,
            DialogInterface.OnClickListener listenerArg
    ) {
        this.deleter = deleter;
        this.context = context;
        this.listener = listenerArg;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String message;
        // The boolean from deleteFile alone picks the success or failure message.
        if (deleter.deleteFile(this.context)) {
            message = "削除しました。";
        } else {
            message = "削除の失敗しました。";
        }
        DialogHelper.showOkDialog(
                this.context,
                "確認",
                message,
                "閉じる",
                this.listener
        );
    }
}
