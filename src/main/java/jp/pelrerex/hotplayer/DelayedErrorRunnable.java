/*
 * Runs on a background thread, waits one second, then posts ErrorDialogRunnable3 to mainHandler so
 * the dialog is built on that handler's thread.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;

final class DelayedErrorRunnable implements Runnable {
	final ErrorMessageHandler errorHandler;
	final Handler mainHandler;

	DelayedErrorRunnable(ErrorMessageHandler errorHandler, Handler mainHandler) {
		this.errorHandler = errorHandler;
		this.mainHandler = mainHandler;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mainHandler.post(new ErrorDialogRunnable3(this));
	}
}
