/*
 * Runs on the handler's thread after MoveTask finishes; it closes the progress dialog and tells
 * the user to restart. The context comes from MoveFileClickListener and is reached through four
 * parent links. A BaseActivity gets a non-cancelable dialog whose '終了' button goes to
 * BaseActivityClickListener. Any other context is sent to ErrorActivity with a success or failure
 * message, and then the activity is finished and the process killed.
 */
package jp.pelrerex.hotplayer.utility;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import jp.pelrerex.hotplayer.BaseActivity;
import jp.pelrerex.hotplayer.ErrorActivity;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.ui.DialogEx;

final class MoveResultTask implements Runnable
{
    final MoveTask parent;
    final boolean success;

    MoveResultTask(MoveTask parent, boolean success) {
        this.parent = parent;
        this.success = success;
    }

    @Override
    public final void run() {
        if (null != parent.progressDialog) {
            // A failure to dismiss is only printed, so the result is still reported.
            try {
                parent.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (parent.parent.parent.parent.context instanceof BaseActivity) {
            String message = !success ? "設定に失敗しました。\n\nアプリを再起動してください。"
                    : "設定が完了しました。\n設定を有効にする為にアプリを終了します。\n\nア" +
                    "プリを再起動してください。";

            new DialogEx.Builder(parent.parent.parent.parent.context)
                    .setTitle("確認")
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("終了", new BaseActivityClickListener(this))
                    .show();
        } else {
            if (success) {
                // On success ErrorActivity also gets the white background and black char extras;
                // the failure intent leaves them out.
                Intent intent = new Intent(parent.parent.parent.parent.context,
                        ErrorActivity.class);
                intent.putExtra("message", "設定が完了しました。\n設" +
                        "定を有効にする為にアプリを終了します。\n\nアプリを再起動してください。");
                intent.putExtra("background", "white");
                intent.putExtra("char", "black");
                intent.putExtra("tab", AppConfig.getInstance().getSyncing());
                parent.parent.parent.parent.context.startActivity(intent);
                ((Activity)parent.parent.parent.parent.context).finish();
                // The context must be an Activity for the cast above. Killing the process ends the
                // app, which the message asks the user to restart.
                Process.killProcess(Process.myPid());
            } else {
                Intent intent = new Intent(parent.parent.parent.parent.context,
                        ErrorActivity.class);
                intent.putExtra("message", "設定に失敗しました。\n\nア" +
                        "プリを再起動してください。");
                intent.putExtra("tab", AppConfig.getInstance().getSyncing());
                parent.parent.parent.parent.context.startActivity(intent);
                ((Activity)parent.parent.parent.parent.context).finish();
                Process.killProcess(Process.myPid());
            }
        }
    }
}
