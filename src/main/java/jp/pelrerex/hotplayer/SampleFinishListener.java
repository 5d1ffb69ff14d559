/*
 * Dialog button handler that finishes the sample video activity, whichever button it is attached
 * to.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

final class SampleFinishListener implements DialogInterface.OnClickListener {
	SampleFinishListener(final SampleVideoActivity sampleActivity) {
		activity = sampleActivity;
	}

	final SampleVideoActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
