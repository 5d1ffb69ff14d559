/*
 * First dialog of the reset flow. It warns that skipping the file move needs a re-download. Yes
 * leads to ApplyConfirmListener, and no reopens the earlier dialog through ShowDialogListener.
 */
package jp.pelrerex.hotplayer.utility;

import android.content.DialogInterface;

import jp.pelrerex.hotplayer.ui.DialogEx;

final class ReDownloadConfirmListener implements DialogInterface.OnClickListener {

    final MoveFileClickListener host;
    /**
     * The builder of the dialog that led here, kept so ShowDialogListener can show it again.
     */
    final DialogEx.Builder builder;

    ReDownloadConfirmListener(MoveFileClickListener host, DialogEx.Builder builder) {
        this.host = host;
        this.builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogEx.Builder dialogBuilder = new DialogEx.Builder(host.context);
        dialogBuilder.setTitle("確認")
                .setMessage("ファイルを移動しない場合、ファイルを再ダウンロードする必要があります。\nよろしいですか？\n\n※ 既存のファイルは削除されます。")
                .setPositiveButton("はい", new ApplyConfirmListener(this))
                .setNegativeButton("いいえ", new ShowDialogListener(this))
                .show();
    }
}
