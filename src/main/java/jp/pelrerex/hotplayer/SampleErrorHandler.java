/*
 * Handler that starts a DelayedErrorDialogTask on a new thread for every message, whatever it
 * contains, passing along a Handler bound to this thread's Looper for the dialog.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;
import android.os.Message;

final class SampleErrorHandler extends Handler {
	SampleErrorHandler(final SampleVideoActivity sampleActivity) {
		super();

		this.activity = sampleActivity;
	}

	final SampleVideoActivity activity;

	@Override
	public final void handleMessage(Message msg) {
		Handler handler = new Handler();
		Thread thread = new Thread(new DelayedErrorDialogTask(this, handler));
		thread.start();
	}
}
