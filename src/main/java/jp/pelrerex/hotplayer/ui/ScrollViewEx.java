/*
 * Scroll view without fading edges that takes over touches only when its gesture detector reports
 * a gesture. ScrollView's own intercept check always runs first, so its drag state stays current;
 * otherwise children receive the event.
 */
package jp.pelrerex.hotplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewEx extends ScrollView {

	private GestureDetector gestureDetector = new GestureDetector(
			new ScrollViewGestureListener(this));
	
	public ScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setFadingEdgeLength(0);		
		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean retval = super.onInterceptTouchEvent(ev);

		// super.onInterceptTouchEvent(ev)の後にこのif文を書きます
		if (gestureDetector.onTouchEvent(ev)) {
			return retval;
		}
		else {
			return false;
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		return super.onTouchEvent(ev);
		
	}
		
}
