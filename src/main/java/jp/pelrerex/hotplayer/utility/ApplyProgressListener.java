/*
 * Shows a progress dialog that can't be cancelled, then runs FileResetTask on a new thread so the
 * file deletion stays off the click thread.
 */
package jp.pelrerex.hotplayer.utility;

import android.content.DialogInterface;
import android.os.Handler;

import jp.pelrerex.hotplayer.ui.DialogEx;

/**
 * "はい"リセット確認ダイアログに対するリスナ.
 */
final class ApplyProgressListener implements DialogInterface.OnClickListener {
    final ApplyConfirmListener parent;

    ApplyProgressListener(ApplyConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final DialogEx.Builder dialogBuilder = new DialogEx.Builder(parent.parent.host.context);
        dialogBuilder.setTitle("設定変更中")
                .setMessage("しばらくお待ちください。\n\n※ アプリを終了させず、また電源が切れないようご注意ください。電源が切れた場合ファイルが消滅する恐れがあります。")
                .setCancelable(false)
                .setShowProgess(true)
                .show();
        // Created on the click thread, so FileResetTask can post RestartAppTask back to this
        // thread's looper when its work ends.
        Handler handler = new Handler();
        new Thread(new FileResetTask(this, handler)).start();
    }

}
