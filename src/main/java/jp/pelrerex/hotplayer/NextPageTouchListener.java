/*
 * Touch listener for the next-page control. A release within 5 pixels horizontally of the press
 * counts as a tap and moves the renderer one page forward. It returns true for every event, so it
 * receives the whole gesture.
 */
package jp.pelrerex.hotplayer;

import android.view.MotionEvent;
import android.view.View;

final class NextPageTouchListener implements View.OnTouchListener {
	final ComicGLSurfaceViewActivity activity;

	float downX;

	NextPageTouchListener(ComicGLSurfaceViewActivity activity) {
		this.activity = activity;
		this.downX = 0;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				if (Math.abs(downX - event.getX()) <= 5) {
					// currentPage takes the renderer's target from before the skip, so navigation
					// shows that index plus one; e.g. a target of 4 gives 5.
					activity.currentPage = activity.renderer.getTargetIndex();
					activity.renderer.skipBy(1);
					activity.updateNavigation(activity.currentPage + 1);
				}
				break;
			default:
				break;
		}
		return true;
	}
}
