/*
 * Dialog button handler that finishes the video activity whichever button was pressed; the button
 * index is ignored.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

final class VideoCloseListener implements DialogInterface.OnClickListener {
	VideoCloseListener(final VideoActivity videoActivity) {
		activity = videoActivity;
	}

	final VideoActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
