/*
 * Delays 600 ms on a worker thread, then posts PushFailureDialogTask to the handler, which does
 * the dialog work on that handler's thread.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;

final class PushFailureTask implements Runnable {
	PushFailureTask(final PushStatusListener pushStatusListener, final Handler uiHandler) {
		listener = pushStatusListener;
		handler = uiHandler;
	}

	final PushStatusListener listener;
	final Handler handler;

	@Override
	public final void run() {
		//少し待ってからダイアログを閉じる。
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		handler.post(new PushFailureDialogTask(this));
	}
}
