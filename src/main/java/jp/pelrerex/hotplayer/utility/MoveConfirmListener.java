/*
 * Second step of the folder move, run when the user answers 'はい' to the move question from
 * MoveFileClickListener. When canMove is false it shows the same failure dialog as an unwritable
 * folder. Otherwise it asks once more, with a warning about time and power loss, and 'はい' there
 * starts MoveStartListener.
 */
package jp.pelrerex.hotplayer.utility;

import android.content.DialogInterface;

import jp.pelrerex.hotplayer.ui.DialogEx;

final class MoveConfirmListener implements DialogInterface.OnClickListener
{
    final boolean canMove;
    /**
     * Source folders for the move, which MoveTask reads through this object; either one stays null
     * when MoveFileClickListener found nothing to move from that side.
     */
    final String moveToInternal, moveToSdcard;
    final MoveFileClickListener parent;

    MoveConfirmListener(
            MoveFileClickListener parent,
            final boolean canMove,
            String moveToInternal,
            String moveToSdcard) {

        this.parent = parent;
        this.canMove = canMove;
        this.moveToInternal = moveToInternal;
        this.moveToSdcard = moveToSdcard;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!canMove) {
            new DialogEx.Builder(parent.context)
                    .setTitle("確認")
                    .setMessage("設定に失敗しました。\n" +
                            "以下をご確認ください。\n\n" +
                            "・空き容量をご確認ください。\n" +
                            "・書き込み可能なSDカードであるかご確認ください。\n" +
                            "・同名のフォルダでないファイルが存在すると設定できません。")
                    .setPositiveButton("閉じる", null)
                    .show();
        } else {
            new DialogEx.Builder(parent.context)
                    .setTitle("確認")
                    .setMessage("本当によろしいですか？\n\n" +
                            ("※ ファイルの移動はご使用の環境によっては時間がかかる場合がござい" +
                                    "ます。\n※ ファイルの移動中は電源が切れないようご注意ください。" +
                                    "電源が切れた場合ファイルが消える恐れがあります。"))
                    .setPositiveButton("はい", new MoveStartListener(this))
                    .setNegativeButton("いいえ", null)
                    .show();
        }
    }
}
