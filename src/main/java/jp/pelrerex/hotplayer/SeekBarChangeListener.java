/*
 * Maps seek-bar drags to playback. During a drag the video is paused and the controller is held
 * open, and each user change seeks to the matching share of the duration.
 */
package jp.pelrerex.hotplayer;

import android.widget.SeekBar;

final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener
{
	final VideoMediaController controller;
	SeekBarChangeListener(VideoMediaController this2) {
		controller = this2;
	}

	@Override
	public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
	{
		if (fromUser)
		{
			controller.seeking = true;
			final long totalms = controller.videoView.getDuration();
			// On the 0 to 1000 scale, a duration of 600000 ms and progress 250 give 150000 ms.
			final long currentms = totalms * progress / 1000;
			controller.videoView.seekTo((int)currentms);
			controller.updateProgress(totalms, currentms);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar bar)
	{
		controller.show(3600000, false);
		controller.seeking = true;
		controller.videoView.pauseVideo();
		// show has just queued message 1 for an hour. Removing it leaves none pending until
		// onStopTrackingTouch sends one immediately.
		controller.handler.removeMessages(1);
	}

	@Override
	public final void onStopTrackingTouch(SeekBar bar)
	{
		controller.seeking = false;
		controller.videoView.playVideo();
		controller.handler.sendEmptyMessage(1);
	}
}
