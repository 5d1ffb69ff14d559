/*
 * Runs on the handler's thread and passes the inverse of the stored rotate flag to
 * setRotationEnabled, so a stored true gives false.
 */
package jp.pelrerex.hotplayer;

import jp.pelrerex.hotplayer.utility.BookmarkStore;

final class RotationToggleRunnable implements Runnable {
	final DelayedRotationRunnable delayTask;

	RotationToggleRunnable(DelayedRotationRunnable delayTask) {
		this.delayTask = delayTask;
	}

	@Override
	public final void run() {
		delayTask.activity.setRotationEnabled(!BookmarkStore.isRotate(delayTask.activity));
	}
}
