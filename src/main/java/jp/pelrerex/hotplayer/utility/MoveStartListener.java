/*
 * Handles the final 'はい': it shows a non-cancelable progress dialog, then runs MoveTask on a new
 * thread with a Handler bound to the current thread's looper, so MoveTask can post its result back
 * to this thread.
 */
package jp.pelrerex.hotplayer.utility;

import android.content.DialogInterface;
import android.os.Handler;

import jp.pelrerex.hotplayer.ui.DialogEx;

final class MoveStartListener implements DialogInterface.OnClickListener
{
    final MoveConfirmListener parent;

    MoveStartListener(MoveConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        final DialogEx progressDialog = new DialogEx.Builder(parent.parent.context)
                .setTitle("移動中")
                .setMessage("しばらくお待ちください。\n\n※ファイルの移動はご使用の環境によっ" +
                        "ては時間がかかる場合がございます。\n※ アプリを終了させず、また電源が" +
                        "切れないようご注意ください。電源が切れた場合ファイルが消滅する恐れ" +
                        "があります。")
                .setCancelable(false)
                .setShowProgess(true)
                .setShowProgessLayout(true)
                .create();

        // Shown before the thread starts, so the dialog exists when ProgressPollTask begins
        // sending it progress.
        progressDialog.show();

        Handler handler = new Handler();
        new Thread(new MoveTask(this, progressDialog, handler)).start();
    }
}
