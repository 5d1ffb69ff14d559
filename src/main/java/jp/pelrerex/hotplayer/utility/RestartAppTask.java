/*
 * Runs on the handler's thread after FileResetTask. It opens ErrorActivity with a completion or
 * failure message, finishes the current activity, and kills the app's process.
 */
package jp.pelrerex.hotplayer.utility;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import jp.pelrerex.hotplayer.ErrorActivity;
import jp.pelrerex.hotplayer.settings.AppConfig;

/**
 * アプリを再起動する.
 *
 */
final class RestartAppTask implements Runnable {
    final FileResetTask parent;
    final boolean success;

    RestartAppTask(FileResetTask parent, boolean success) {
        this.parent = parent;
        this.success = success;
    }

    @Override
    public final void run() {
        Intent intent;
        if (success) {
            intent = new Intent(parent.parent.parent.parent.host.context,
                    ErrorActivity.class);
            intent.putExtra(
                    "message",
                    "設定が完了しました。\n設定を有効にする為にアプリを終了します。\n\n"
                            + "アプリを再起動してください。"
            );
            // Only the success screen passes background and text colors. The failure screen passes
            // none.
            intent.putExtra("background", "white");
            intent.putExtra("char", "black");
        } else {
            intent = new Intent(parent.parent.parent.parent.host.context,
                    ErrorActivity.class);
            intent.putExtra("message",
                    "設定に失敗しました。\n\n" + "アプリを再起動してください。");
        }
        // Both outcomes carry the current syncing flag from AppConfig as the "tab" extra.
        intent.putExtra("tab", AppConfig.getInstance().getSyncing());
        parent.parent.parent.parent.host.context.startActivity(intent);
        ((Activity) parent.parent.parent.parent.host.context).finish();
        // Ends the app's own process right after finishing the activity.
        Process.killProcess(Process.myPid());
    }
}
