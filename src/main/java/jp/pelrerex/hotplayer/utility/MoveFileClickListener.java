/*
 * Runs when the user accepts the new save folder. It creates the target if it is missing, checks
 * that it is a writable directory, and works out which existing folders to move into it and
 * whether there is room. A writable target always leads to the move question, where 'はい' goes to
 * MoveConfirmListener with the result and 'いいえ' goes to ReDownloadConfirmListener. An unwritable
 * target leads to a failure dialog. The context and paths stored here are read later by the rest
 * of the listener chain.
 */
package jp.pelrerex.hotplayer.utility;

import android.content.Context;
import android.content.DialogInterface;

import java.io.File;

import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.ui.DialogEx;

final class MoveFileClickListener implements DialogInterface.OnClickListener
{
    /**
     * rootPath holds the save directory and internalPath the data directory, both captured by
     * showRenameConfirm.
     */
    final String targetPath, rootPath, internalPath;
    final Context context;

    MoveFileClickListener(
            String targetPath,
            String internalPath,
            String rootPath,
            Context context) {

        this.targetPath = targetPath;
        this.internalPath = internalPath;
        this.rootPath = rootPath;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        File file = new File(targetPath);
        // Whether mkdirs worked is judged by the canWrite and isDirectory test below, so a path
        // that exists as a plain file fails there.
        if (!file.exists()) file.mkdirs();

        String moveToSdcard = null;
        String moveToInternal = null;
        // invalidSize starts true and is cleared only on a branch that finds the move acceptable;
        // it is passed on negated as canMove.
        boolean invalidSize = true;
        boolean showDialog = false;

        // ディレクトリが書き込み可能な場合、移動元のフォルダと空き容量を確認する
        if (file.canWrite() && file.isDirectory()) {
            showDialog = true;
            // When logged in, each move also needs FileSizeUtils.exceedsFileSize to pass for the
            // target's free space against moveToInternal.
            if (AppConfig.getInstance().getLoggedIn()) {
                // 現在の保存フォルダと同じか
                if (targetPath.equals(AppConfig.saveDirectory)) {
                    moveToInternal = internalPath;
                    if (FileSizeUtils.exceedsFileSize(FileUtils2
                            .getAvailableSpace(file), moveToInternal)) {
                        invalidSize = false;
                    }
                }
                else {
                    if (FileSizeUtils.isSameSize(targetPath, AppConfig.saveDirectory)) {
                        moveToSdcard = rootPath;
                        moveToInternal = internalPath;
                        if (FileSizeUtils.exceedsFileSize(FileUtils2
                                .getAvailableSpace(file), moveToInternal)) {
                            invalidSize = false;
                        }
                    } else if (FileSizeUtils.isSameSize(targetPath, AppConfig.dataDirectory)) {
                        // This branch swaps roles, so rootPath becomes the internal source and
                        // internalPath the sdcard source. If neither isSameSize test holds, both
                        // sources stay null and invalidSize stays true, so 'はい' leads to the
                        // failure dialog.
                        moveToInternal = rootPath;
                        moveToSdcard = internalPath;
                        if (FileSizeUtils.exceedsFileSize(FileUtils2
                                .getAvailableSpace(file), moveToInternal)) {
                            invalidSize = false;
                        }
                    }
                }
            } else {
                // 現在の保存フォルダと同じか
                if (targetPath.equals(AppConfig.saveDirectory)) {
                    // When not logged in and the target equals the current save folder, there is
                    // nothing to move, and it counts as acceptable with no size check.
                    invalidSize = false;
                } else {
                    if (FileSizeUtils.isSameSize(targetPath, AppConfig.saveDirectory)) {
                        moveToSdcard = rootPath;
                        invalidSize = false;
                    } else {
                        // Otherwise rootPath becomes the internal source only if
                        // FileSizeUtils.exceedsFileSize passes for the target's free space.
                        if (FileSizeUtils.exceedsFileSize(FileUtils2
                                .getAvailableSpace(file), rootPath)) {
                            invalidSize = false;
                            moveToInternal = rootPath;
                        }
                    }
                }
            }
        }
        // 書き込み可能なフォルダなら移動の確認、そうでなければエラーダイアログを表示
        if (showDialog) {
            // The same builder object is also handed to ReDownloadConfirmListener.
            DialogEx.Builder builder = new DialogEx.Builder(context);
            builder.setTitle("確認")
                    .setMessage("既存のファイル(動画やコミック等のデータ)を移動しますか？\n\n※ " +
                            "移動しない場合、ファイルの再ダウンロードが必要となります。")
                    .setPositiveButton("はい", new MoveConfirmListener(this, !invalidSize, moveToInternal, moveToSdcard))
                    .setNegativeButton("いいえ", new ReDownloadConfirmListener(this, builder))
                    .show();
        } else {
            new DialogEx.Builder(context)
                    .setTitle("確認")
                    .setMessage("設定に失敗しました。\n" +
                            "以下をご確認ください。\n\n" +
                            "・空き容量をご確認ください。\n" +
                            "・書き込み可能なSDカードであるかご確認ください。\n" +
                            "・同名のフォルダでないファイルが存在すると設定できません。")
                    .setPositiveButton("閉じる", null)
                    .show();
        }
    }
}
