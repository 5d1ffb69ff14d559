/*
 * Click handler that hides the playback controls first and then resumes the video view.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class VideoControlListener implements View.OnClickListener {
	VideoControlListener(final VideoActivity videoActivity) {
		activity = videoActivity;
	}

	final VideoActivity activity;

	@Override
	public final void onClick(View v) {
		activity.hideControls();
		activity.videoView.start();
	}
}
