/*
 * Closes the progress dialog held by the listener once a push status change has succeeded.
 */
package jp.pelrerex.hotplayer;

final class PushSuccessDismissTask implements Runnable {
	PushSuccessDismissTask(final PushSuccessTask pushSuccessTask) {
		task = pushSuccessTask;
	}

	final PushSuccessTask task;

	@Override
	public final void run() {
		task.listener.builder.dismiss();
	}
}
