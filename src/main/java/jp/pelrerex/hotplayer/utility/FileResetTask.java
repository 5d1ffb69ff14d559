/*
 * Runs on a worker thread to reset the app's storage. It clears rootPath, and also internalPath
 * when logged in, then writes the config file to targetPath and clears the tree-URI setting.
 * Finally it posts RestartAppTask with the outcome to the handler from ApplyProgressListener.
 */
package jp.pelrerex.hotplayer.utility;

import android.os.Handler;

import java.io.File;

import jp.pelrerex.hotplayer.settings.AppConfig;

/**
 * デバイスに保存されているファイルをすべて削除する.
 *
 */
final class FileResetTask implements Runnable {
    final ApplyProgressListener parent;
    final Handler handler;

    FileResetTask(ApplyProgressListener parent, Handler handler) {
        this.parent = parent;
        this.handler = handler;
    }

    @Override
    public final void run() {
        boolean success = false;
        try {
            // All three paths come from the MoveFileClickListener three parents up the listener
            // chain.
            FileUtils.deleteUnneededFiles(parent.parent.parent.host.rootPath);
            if (AppConfig.getInstance().getLoggedIn()) {
                FileUtils.deleteUnneededFiles(parent.parent.parent.host.internalPath);
            }
            // Only writeConfigFile decides success. The results of the deletion calls are not
            // used.
            success = FileUtils.writeConfigFile(parent.parent.parent.host.targetPath);
        } finally {
            // 成功しようが失敗しようが、フォルダは作る
            File dcimDir = new File(AppConfig.externalDir);
            if (!dcimDir.exists()) {
                dcimDir.mkdir();
            }
        }
        AppSettings.setSettingTreeUri(parent.parent.parent.host.context, false);
        // Posted through the handler so the restart runs on the thread that created it, not on
        // this worker thread.
        handler.post(new RestartAppTask(this, success));
    }
}
