/*
 * Button handler for the player error dialog. It follows the dialog task, the waiter and the error
 * handler back to VideoActivity and calls exitApp.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

final class FinishActivityClickListener implements DialogInterface.OnClickListener {
	final ErrorDialogRunnable3 dialogTask;

	FinishActivityClickListener(ErrorDialogRunnable3 dialogTask) {
		this.dialogTask = dialogTask;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialogTask.waiter.errorHandler.videoActivity.exitApp();
	}
}
