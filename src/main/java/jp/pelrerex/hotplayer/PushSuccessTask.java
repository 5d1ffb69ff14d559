/*
 * Waits 600 ms off the handler's thread, then posts PushSuccessDismissTask so the listener's
 * dialog is closed on the handler's thread.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;

final class PushSuccessTask implements Runnable {
	PushSuccessTask(final PushStatusListener pushStatusListener, final Handler uiHandler) {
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

		handler.post(new PushSuccessDismissTask(this));
	}
}
