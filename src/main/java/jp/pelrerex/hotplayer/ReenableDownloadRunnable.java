/*
 * Reloads the activity's list, reached through DelayedPostRunnable and its StartDownloadHandler,
 * on the thread it is posted to.
 */
package jp.pelrerex.hotplayer;

final class ReenableDownloadRunnable implements Runnable {
    final DelayedPostRunnable parent;

    ReenableDownloadRunnable(final DelayedPostRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.parent.activity.reloadList(true);
    }
}
