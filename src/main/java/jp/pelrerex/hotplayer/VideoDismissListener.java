/*
 * Finishes the video activity whenever the dialog it is attached to is dismissed, by any means.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

final class VideoDismissListener implements DialogInterface.OnDismissListener {
	VideoDismissListener(final VideoActivity videoActivity) {
		activity = videoActivity;
	}

	final VideoActivity activity;

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
