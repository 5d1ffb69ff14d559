/*
 * Jumps 30 seconds back, floored at zero, then updates the bar and restarts the 3-second timed
 * message. For example, 20000 ms seeks to 0.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class RewindClickListener implements View.OnClickListener
{
	final VideoMediaController controller;
	RewindClickListener(VideoMediaController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v)
	{
		final long totalms = controller.videoView.getDuration();
		long currentms = controller.videoView.getCurrentPosition();
		currentms -= 30000;
		if (currentms < 0)
			currentms = 0;
		controller.videoView.seekTo(currentms);
		controller.updateProgress(totalms, currentms);
		controller.handler.removeMessages(1);
		controller.showDefault();
	}
}
