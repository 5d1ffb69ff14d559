/*
 * Background worker for the folder move. It measures sizes for progress, starts ProgressPollTask
 * on its own thread, moves both source folders into targetPath, writes the config file there, and
 * undoes the moves if anything failed. Afterwards it makes sure AppConfig.externalDir exists,
 * resets the tree-URI setting and posts MoveResultTask to the handler.
 */
package jp.pelrerex.hotplayer.utility;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;

import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.ui.DialogEx;

final class MoveTask implements Runnable
{
    final MoveStartListener parent;
    final DialogEx progressDialog;
    final Handler handler;

    MoveTask(MoveStartListener parent, DialogEx progdialog, Handler handler) {
        this.parent = parent;
        this.progressDialog = progdialog;
        this.handler = handler;
    }

    @Override
    public final void run() {

        boolean success = false;
        try {
            // Fileの移動
            ArrayList<File> mMoveList = new ArrayList<File>();
            ArrayList<File> mRevertList = new ArrayList<File>();

            // The folder measured for progress falls back from moveToInternal to moveToSdcard to
            // targetPath, so with no source the target itself is measured.
            String watchPathTemp = parent.parent.moveToInternal;
            if (watchPathTemp == null) {
                watchPathTemp = parent.parent.moveToSdcard;
            }
            if (watchPathTemp == null) {
                watchPathTemp = parent.parent.parent.targetPath;
            }
            final String watchPath = watchPathTemp;
            long moveSize = FileSizeUtils.calculateSize(new File(watchPath));
            // finalMoveSize is the target's size before the move, the baseline that
            // ProgressPollTask subtracts from the current size.
            final long finalMoveSize = FileSizeUtils
                    .calculateSize(new File(parent.parent.parent.targetPath));

            /***********************************************************************
             * 移動処理と同時にプログレスダイアログの表示処理を実行する
             ***********************************************************************/
            ProgressPollTask checker = new ProgressPollTask(this, finalMoveSize, moveSize);
            Thread poll = new Thread(checker);

            try {
                // ダイアログのプログレスを表示する
                poll.start();

                // Files moved from each source are recorded in mMoveList and mRevertList so a
                // failure can be undone; success comes only from writeConfigFile.
                FileUtils.moveFiles(parent.parent.moveToInternal,
                        parent.parent.parent.targetPath, true, mMoveList);
                FileUtils.moveFiles(parent.parent.moveToSdcard, parent.parent.parent.targetPath,
                        false, mRevertList);

                success = FileUtils.writeConfigFile(parent.parent.parent.targetPath);
            } catch (Exception e) {
                success = false;
            } finally {
                try {
                    // Stopped in finally so polling ends whether or not the moves threw.
                    poll.interrupt();
                } catch (Exception e) {
                }
            }

            // Fileのロールバック処理
            if (!success) {
                // Rollback deletes what came in from moveToInternal and moves the mRevertList
                // files back into moveToSdcard under their own names.
                for (File file : mMoveList) {
                    FileUtils2.delete(file);
                }
                for (File file : mRevertList) {
                    FileUtils2.move(file,
                            new File(parent.parent.moveToSdcard + "/" + file.getName()));
                }
            }
        } finally {
            // Also runs when an exception escapes the outer try, such as one from a size
            // calculation; in that case the lines after this block are skipped and no result is
            // posted.
            final File externalDirectory = new File(AppConfig.externalDir);
            if (!externalDirectory.exists()) {
                externalDirectory.mkdir();
            }
        }
        AppSettings.setSettingTreeUri(parent.parent.parent.context, false);

        // Posted through the handler so that MoveResultTask works with the dialogs on the
        // handler's thread.
        handler.post(new MoveResultTask(this, success));
    }
}
