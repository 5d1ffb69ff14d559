/*
 * Exit button handler for the load-error dialog; it reaches the sample activity through the task
 * chain and calls exitApp on it.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

final class ErrorDialogExitListener implements DialogInterface.OnClickListener {
	ErrorDialogExitListener(final ErrorDialogTask2 errorDialog2) {
		task = errorDialog2;
	}

	final ErrorDialogTask2 task;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		task.task.handlerTask.activity.exitApp();
	}
}
