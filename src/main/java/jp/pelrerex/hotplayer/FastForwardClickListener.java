/*
 * Jumps 30 seconds forward, clamped to the duration, then updates the bar and restarts the
 * 3-second timed message. For example, 100000 ms with a duration of 110000 ms seeks to 110000.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class FastForwardClickListener implements View.OnClickListener
{
	final VideoMediaController controller;
	FastForwardClickListener(VideoMediaController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v)
	{
		final long totalms = controller.videoView.getDuration();
		long currentms = controller.videoView.getCurrentPosition();
		currentms += 30000;
		if (currentms > totalms)
		{
			currentms = totalms;
		}
		controller.videoView.seekTo(currentms);
		controller.updateProgress(totalms, currentms);
		controller.handler.removeMessages(1);
		controller.showDefault();
	}
}
