/*
 * Forwards download service events to the activity as Messages so its handlers, not the calling
 * thread, do the work. Completion and error go to shandler and ehandler with the id in msg.obj,
 * and progress goes to rhandler as a Bundle.
 */
package jp.pelrerex.hotplayer;

import android.os.Bundle;
import android.os.Message;

/**
 * ダウンロード進捗コールバック
 */
final class DownloadProgressCallback extends DownloadServiceCallbackStub {
    final MainActivity activity;

    DownloadProgressCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onComplete(final String id) {
        this.activity.shandler.sendMessage(Message.obtain(this.activity.shandler, 0, id));
    }

    @Override
    public final void onProgress(final String id, final long contentLength,
            final long downloadedSize) {
        Bundle bundle = new Bundle();
        // String.valueOf turns a null id into the text "null", so the receiver always reads a
        // non-null string.
        bundle.putString("id", String.valueOf(id));
        bundle.putLong("contentLength", contentLength);
        bundle.putLong("downloadedSize", downloadedSize);
        final Message m = new Message();
        m.setData(bundle);
        this.activity.rhandler.sendMessage(m);
    }

    @Override
    public final void onError(final String id) {
        this.activity.ehandler.sendMessage(Message.obtain(this.activity.ehandler, 0, id));
    }
}
