/*
 * Sleeps half a second on a background thread, ignoring interrupts, then posts
 * HideControlsRunnable so the hiding happens on the handler's thread.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;

final class HideDelayRunnable implements Runnable {
	final TapDetectorListener touchListener;
	final Handler handler;
	
	HideDelayRunnable(TapDetectorListener touchListener, Handler handler) {
		this.touchListener = touchListener;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		handler.post(new HideControlsRunnable(this));
	}
}
