/*
 * Pauses or plays videoView depending on whether playerView is playing. updatePauseButton then
 * sets the icon from the resulting state, and the 3-second timed message is restarted.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class PauseButtonListener implements View.OnClickListener
{
	final VideoMediaController controller;
	PauseButtonListener(VideoMediaController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v)
	{
		if (controller.playerView.isPlaying())
		{
			controller.pauseImage.setImageResource(R.drawable.media_pause);
			controller.videoView.pauseVideo();
		}
		else
		{
			controller.pauseImage.setImageResource(R.drawable.media_play);
			controller.videoView.playVideo();
		}
		controller.updatePauseButton();
		controller.handler.removeMessages(1);
		controller.showDefault();
	}
}
