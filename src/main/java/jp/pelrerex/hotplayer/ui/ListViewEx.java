/*
 * A ListView with no fading edge that intercepts a touch only when its
 * ListViewGestureListener-backed detector returns true.
 */
package jp.pelrerex.hotplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 縦スクロールだけを横取りするリストビュー (ScrollViewEx の ListView 版)
 */
public class ListViewEx extends ListView {

	private GestureDetector gestureDetector = new GestureDetector(
			new ListViewGestureListener(this));

	public ListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);

		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean retval = super.onInterceptTouchEvent(ev);

		// Otherwise the event is left to the children, even when ListView itself would have
		// intercepted it.
		if (gestureDetector.onTouchEvent(ev)) {
			return retval;
		}
		else {
			return false;
		}

	}
}
