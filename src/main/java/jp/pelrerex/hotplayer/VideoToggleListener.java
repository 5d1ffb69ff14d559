/*
 * Tap handler that pauses the video if it is playing and then toggles the controls; with a null
 * video view it only toggles.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class VideoToggleListener implements View.OnClickListener {
	VideoToggleListener(final VideoActivity videoActivity) {
		activity = videoActivity;
	}

	final VideoActivity activity;

	@Override
	public final void onClick(View v) {
		if (activity.videoView != null && activity.videoView.isPlaying()) {
			activity.videoView.pause();
		}
		activity.toggleControls();
	}
}
