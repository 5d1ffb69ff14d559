/*
 * Reopens the dialog held by ReDownloadConfirmListener when the user answers no, so the earlier
 * choice comes back.
 */
package jp.pelrerex.hotplayer.utility;

import android.content.DialogInterface;

/**
 * "いいえ"ダイアログに対するリスナ.
 */
final class ShowDialogListener implements DialogInterface.OnClickListener {

    final ReDownloadConfirmListener parent;

    ShowDialogListener(ReDownloadConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        parent.builder.show();
    }
}
