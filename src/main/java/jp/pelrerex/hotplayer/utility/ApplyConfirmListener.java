/*
 * Second confirmation in the reset flow. Once the re-download warning is accepted, it shows a
 * final yes/no dialog warning that every file in the current folder will be deleted. Yes hands
 * over to ApplyProgressListener, and no only closes the dialog.
 */
package jp.pelrerex.hotplayer.utility;

import android.content.DialogInterface;

import jp.pelrerex.hotplayer.ui.DialogEx;

/**
 * "はい"ダイアログに対するリスナ.
 */
final class ApplyConfirmListener implements DialogInterface.OnClickListener {

    final ReDownloadConfirmListener parent;

    ApplyConfirmListener(ReDownloadConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The context comes from the MoveFileClickListener held by the parent
        // ReDownloadConfirmListener.
        DialogEx.Builder dialogBuilder = new DialogEx.Builder(parent.host.context);
        dialogBuilder.setTitle("確認")
                .setMessage("本当によろしいですか？\n\n※ 現在設定されているフォルダからファイルを全て削除します。\n※ 再ダウンロードは可能です。")
                .setPositiveButton("はい", new ApplyProgressListener(this))
                .setNegativeButton("いいえ", null)
                .show();
    }
}
