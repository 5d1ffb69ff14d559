/*
 * Background task that sleeps one second, ignoring interrupts, and then posts
 * RotationToggleRunnable to the handler to apply the stored rotate setting.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;

final class DelayedRotationRunnable implements Runnable {
	final ComicGLSurfaceViewActivity activity;

	final Handler handler;

	DelayedRotationRunnable(ComicGLSurfaceViewActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		handler.post(new RotationToggleRunnable(this));
	}
}
