/*
 * Marks a finished download at 100 percent in the activity's adapter, keyed by the id carried in
 * msg.obj, and reloads the list only when the view mode is LIST.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;
import android.os.Message;

import jp.pelrerex.hotplayer.settings.ViewMode;

final class DownloadCompleteHandler extends Handler {
    final MainActivity activity;

    DownloadCompleteHandler(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (msg == null) {
            return;
        }
        this.activity.adapter.setDownloadProgress((String)msg.obj, 100.0);
        if (this.activity.viewMode == ViewMode.LIST) {
            this.activity.reloadList(true);
        }
    }
}
