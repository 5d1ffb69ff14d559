/*
 * Touch listener on the reader view that clears touchActive on every release. When the release
 * lies within 5 pixels of the press on both axes, it starts a thread that hides the controls half
 * a second later.
 */
package jp.pelrerex.hotplayer;

import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

final class TapDetectorListener implements View.OnTouchListener {
	final ComicGLSurfaceViewActivity activity;
	
	private PointF downPoint;

	TapDetectorListener(ComicGLSurfaceViewActivity activity) {
		this.activity = activity;
		this.downPoint = new PointF();
	}

	@Override
	public 	final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downPoint.x = event.getX();
			downPoint.y = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.touchActive = false;
			if ((Math.abs(downPoint.x - event.getX()) < 5)
					&& (Math.abs(downPoint.y - event.getY()) < 5)) {
				// The Handler is made on the thread that delivers touch events, so the delayed
				// hide is posted back to that thread.
				Handler handler = new Handler();
				Thread thread = new Thread(new HideDelayRunnable(this, handler));
				thread.start();                    
			}
		}
		// Returning false leaves the event to the view's other handling.
		return false;
	}
}
