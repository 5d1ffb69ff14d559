/*
 * Turns a progress report from a Bundle into a percentage for the adapter. It then sets -999.0 for
 * each other download the service reports as running.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import java.util.List;

import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.utility.DebugLog;

final class DownloadProgressHandler extends Handler {
    final MainActivity activity;

    DownloadProgressHandler(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        String id = msg.getData().getString("id");
        long contentLength = msg.getData().getLong("contentLength");
        long downloadedSize = msg.getData().getLong("downloadedSize");
        double progress;
        // Paired special values pass through unchanged: both 0 gives 0.0, both -1 gives -1.0, and
        // both -2 gives -2.0.
        if (0 == contentLength && 0 == downloadedSize) {
            progress = 0.0;
        } else if (-1 == contentLength && -1 == downloadedSize) {
            progress = -1.0;
        } else if (-2 == contentLength && -2 == downloadedSize) {
            progress = -2.0;
        } else {
            // For example, 500 of 2000 bytes gives 100 * 0.25 = 25.0.
            progress = 100.0 * ((double) downloadedSize / (double) contentLength);
        }
        this.activity.adapter.setDownloadProgress(id, progress);

        try {
            List<ContentItem> runningItems = this.activity.mDownloadService.getDownloads();
            if (runningItems.size() == 0) {
                DebugLog.logTrace("list.size()=0");
                return;
            }

            // 現在のID以外のダウンロード中項目の進捗をクリアする
            for (ContentItem item : runningItems) {
                // Running downloads are keyed as content id, a plus sign and file id, so content
                // "c1" with file 2 gives "c1+2", and that key is compared against the reported id.
                if (!id.equals(item.getContentId() + "+" + item.getFileId())) {
                    this.activity.adapter.setDownloadProgress(item.getContentId()
                            + "+" + item.getFileId(), -999.0);
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
