/*
 * Back button handler that finishes the video activity only when showReviewIfNeeded returns false.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class VideoBackListener implements View.OnClickListener {
	VideoBackListener(final VideoActivity videoActivity) {
		activity = videoActivity;
	}

	final VideoActivity activity;

	@Override
	public final void onClick(View v) {
		if (!activity.showReviewIfNeeded()) {
			activity.finish();
		}
	}
}
