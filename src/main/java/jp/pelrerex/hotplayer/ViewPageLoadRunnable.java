/*
 * Runnable that posts a ViewConfirmRunnable to the given handler, so the confirm dialog is built
 * on that handler's thread; the dialog reads activity and imageView from this object.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;
import android.widget.ImageView;

final class ViewPageLoadRunnable implements java.lang.Runnable {
    final ComicMultiTouchViewActivity activity;
    final ImageView imageView;
    final Handler handler;

    ViewPageLoadRunnable(ComicMultiTouchViewActivity multiTouchviewactivity, Handler handler, ImageView imageView) {
        activity = multiTouchviewactivity;
        this.handler = handler;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        handler.post(new ViewConfirmRunnable(this));
    }
}
