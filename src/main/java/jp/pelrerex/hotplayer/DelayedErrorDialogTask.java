/*
 * Waits one second on its own thread, then hands an ErrorDialogTask2 to the given handler, which
 * runs it on the handler's thread.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;

final class DelayedErrorDialogTask implements Runnable {
	DelayedErrorDialogTask(final SampleErrorHandler errorHandler,
			final Handler uiHandler) {
		super();
		this.handlerTask = errorHandler;
		this.handler = uiHandler;
	}

	final SampleErrorHandler handlerTask;
	final Handler handler;

	@Override
	public final void run() {
		try {
			// An interrupt only cuts the wait short; the post below still happens.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		handler.post(new ErrorDialogTask2(this));
	}
}
