/*
 * Finishes the activity of the LoadAndPlayRunnable behind an ErrorMessageDialogRunnable when its
 * dialog button is clicked, reaching it through both parent links.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

final class FinishAfterDialogListener implements DialogInterface.OnClickListener {
    final ErrorMessageDialogRunnable parent;

    FinishAfterDialogListener(final ErrorMessageDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // 「閉じる」ボタンタッチで終了
        this.parent.parent.activity.finish();
    }
}
