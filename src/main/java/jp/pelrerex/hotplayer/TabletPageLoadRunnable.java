/*
 * Runnable that posts a TabletConfirmRunnable to the given handler, so the confirm dialog is built
 * on that handler's thread. The posted runnable reads activity and imageView back from this
 * object.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;
import android.widget.ImageView;

final class TabletPageLoadRunnable implements java.lang.Runnable {
    final ComicMultiTouchTabletViewActivity activity;
    final ImageView imageView;
    final Handler handler;

    TabletPageLoadRunnable(ComicMultiTouchTabletViewActivity multiTouchtabletviewactivity, Handler handler, ImageView imageView) {
        activity = multiTouchtabletviewactivity;
        this.handler = handler;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        handler.post(new TabletConfirmRunnable(this));
    }
}
