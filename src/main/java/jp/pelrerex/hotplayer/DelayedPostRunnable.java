/*
 * Waits one second off the calling thread, then posts a ReenableDownloadRunnable to the given
 * handler, which reloads the activity's list.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;

final class DelayedPostRunnable implements Runnable {
    final StartDownloadHandler parent;
    final Handler handler;

    DelayedPostRunnable(final StartDownloadHandler parent, final Handler handler) {
        this.parent = parent;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Runs even if the sleep was interrupted, only sooner.
        this.handler.post(new ReenableDownloadRunnable(this));
    }
}
