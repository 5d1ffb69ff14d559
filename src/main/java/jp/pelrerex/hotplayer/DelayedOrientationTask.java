/*
 * Waits 750 ms on a worker thread, then posts an OrientationSwitchTask to the handler, which reads
 * this task's activity.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;

final class DelayedOrientationTask implements Runnable {
	DelayedOrientationTask(final OrientationVideoActivity orientationVideoActivity,
			final Handler uiHandler) {
		activity = orientationVideoActivity;
		handler = uiHandler;
	}

	final OrientationVideoActivity activity;
	final Handler handler;

	@Override
	public final void run() {
		try {
			// If the sleep is interrupted, the post below still runs, just sooner.
			Thread.sleep(750);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		handler.post(new OrientationSwitchTask(this));
	}
}
