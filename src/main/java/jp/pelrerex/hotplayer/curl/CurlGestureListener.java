/*
 * Handles gestures from CurlActivity's touch stream: a double tap resets the CurlView zoom to 1.0,
 * and a fling passes its horizontal velocity to the view as swipe speed. Every other callback
 * keeps the default behaviour, and the activity's dispatchTouchEvent ignores the results.
 */
package jp.pelrerex.hotplayer.curl;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class CurlGestureListener extends GestureDetector.SimpleOnGestureListener {
	final CurlActivity activity;

	CurlGestureListener(CurlActivity curlActivity) {
		activity = curlActivity;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		activity.curlView.resetZoom();
		activity.curlView.setZoom(1.0f);
		return super.onDoubleTap(e);
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent e) {
		return super.onDoubleTapEvent(e);
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return super.onDown(e);

	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {

		// Only the horizontal speed is forwarded; vertical flings leave it unchanged.
		activity.curlView.setSwipeSpeed(velocityX);
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		super.onLongPress(e);
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public final void onShowPress(MotionEvent e) {
		super.onShowPress(e);
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		return super.onSingleTapConfirmed(e);
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return super.onSingleTapUp(e);
	}
}
