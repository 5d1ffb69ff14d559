/*
 * Close button handler that finishes the sample video activity.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class SampleCloseListener implements View.OnClickListener {
	SampleCloseListener(final SampleVideoActivity sampleActivity) {
		activity = sampleActivity;
	}

	final SampleVideoActivity activity;

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
