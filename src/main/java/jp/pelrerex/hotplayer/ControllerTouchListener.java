/*
 * Toggles the controller overlay on touch. Only ACTION_DOWN is handled and consumed, so one tap
 * toggles once, and every other action returns false.
 */
package jp.pelrerex.hotplayer;

import android.view.MotionEvent;
import android.view.View;

final class ControllerTouchListener implements View.OnTouchListener
{
	final VideoMediaController controller;
	ControllerTouchListener(VideoMediaController controller) {
		this.controller = controller;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			controller.toggleVisibility();
			return true;
		}
		return false;
	}
}
