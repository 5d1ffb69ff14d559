/*
 * Finishes the held ComicGLSurfaceViewActivity when the dialog it is attached to is dismissed,
 * however it was closed.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
	final ComicGLSurfaceViewActivity activity;

	FinishOnDismissListener(ComicGLSurfaceViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
