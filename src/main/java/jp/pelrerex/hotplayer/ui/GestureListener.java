/*
 * Turns gestures on the horizontal list into list actions. Down and fling are handed to the list's
 * own handlers, a scroll moves the list's nextX offset and asks for layout, and a confirmed single
 * tap finds the child under the finger and reports it to the click and selection listeners.
 */
package jp.pelrerex.hotplayer.ui;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * GestureListener<br>
 * ジェスチャー時のリスナー<br>
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final HorizontalListView listView;

    GestureListener(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return listView.handleDown();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return listView.handleFling(velocityX);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        synchronized (listView) {
            // distanceX is the previous x minus the current x, so dragging left by 15 px adds 15
            // to nextX; the update holds the list's monitor.
            listView.nextX += (int) distanceX;
        }
        // The new offset only takes effect through a layout pass, so one is requested after every
        // scroll step.
        listView.requestLayout();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Rect viewRect = new Rect();
        //タップしたビューを動的に決定する
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            int left = child.getLeft();
            int right = child.getRight();
            int top = child.getTop();
            int bottom = child.getBottom();
            viewRect.set(left, top, right, bottom);
            if (viewRect.contains((int) e.getX(), (int) e.getY())) {
                if (listView.onItemClickListener != null) {
                    // The reported position is leftViewIndex + 1 + i: with leftViewIndex 4, the
                    // third child (i = 2) is position 7. The id passed is always 0.
                    listView.onItemClickListener.onItemClick(listView, child, listView.leftViewIndex + 1 + i, 0);
                }
                if (listView.onItemSelectedListener != null) {
                    listView.onItemSelectedListener.onItemSelected(listView, child, listView.leftViewIndex + 1 + i, 0);
                }
                // Only the first child whose bounds contain the tap point is reported.
                break;
            }
        }
        // Returns true even when no child was hit, so the tap is consumed either way.
        return true;
    }
}
