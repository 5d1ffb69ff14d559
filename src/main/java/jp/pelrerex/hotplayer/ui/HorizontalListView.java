/*
 * Lays out the adapter's items side by side from left to right, each shifted left by the scroll
 * offset nextX, and scrolls them with a fling. Touch events go first to the children and then to a
 * GestureDetector built with a GestureListener; handleFling starts the Scroller from the current
 * offset and requests a layout. Each onLayout pass reads the Scroller's position, clamps the
 * offset, and rebuilds the visible children. While a fling runs, it posts a LayoutRunnable after
 * each pass.
 */
package jp.pelrerex.hotplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横方向のリストビュー<br>
 * The adapter's views stand side by side, moved left by nextX; a fling scrolls on with a Scroller.
 * leftViewIndex is the item just before the first child (-1: child 0 is item 0).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * Scroll offset in pixels. onLayout keeps it at 0 or more and no larger than maxX.
     */
    int nextX = 0;
    int leftViewIndex = -1;
    /**
     * Stays Integer.MAX_VALUE until a pass reaches the last item, because the layout loop stops at
     * the right edge, so a fling has no right bound before then.
     */
    int maxX = Integer.MAX_VALUE;
    OnItemClickListener onItemClickListener;
    OnItemSelectedListener onItemSelectedListener;

    private ListAdapter adapter;
    private final AdapterDataObserver dataObserver = new AdapterDataObserver(this);
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener(this));
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so that its data changes no longer reach this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** Stops a running fling. */
    boolean handleDown() {
        scroller.forceFinished(true);
        return true;
    }

    boolean handleFling(float velocityX) {
        // This uses the same monitor as the synchronized onLayout. The velocity is negated, so a
        // leftward swipe (negative velocityX) raises nextX and brings later items into view.
        synchronized (this) {
            scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        }
        requestLayout();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The children see the event first, and either they or the gesture detector may mark it
        // handled.
        boolean handled = super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev) || handled;
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        if (nextX < 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        // Every pass drops all children and asks the adapter again, with no convert view.
        // leftViewIndex and maxX are recomputed from scratch.
        removeAllViewsInLayout();
        leftViewIndex = -1;
        maxX = Integer.MAX_VALUE;
        int x = 0;
        int width = getWidth();
        int height = getHeight();
        // Example with width 300, five items each 100 wide, and nextX 150. Item 0 ends at -50, so
        // it is skipped and leftViewIndex becomes 0. Items 1 to 4 are placed from -50 to 350. At
        // item 4, maxX = 400 + 100 - 300 = 200.
        for (int i = 0; i < adapter.getCount() && x - nextX < width; i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            int childWidth = child.getMeasuredWidth();
            if (i == adapter.getCount() - 1) {
                maxX = Math.max(0, x + childWidth - width);
            }
            if (x + childWidth - nextX <= 0) {
                leftViewIndex = i;
            } else {
                addViewInLayout(child, -1, params, true);
                child.layout(x - nextX, 0, x - nextX + childWidth, child.getMeasuredHeight());
            }
            x += childWidth;
        }
        // The children were just placed with the unclamped offset, so the fling is stopped and
        // another pass is posted.
        if (nextX > maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
            post(new LayoutRunnable(this));
        }
        // Posts one more pass per frame until the Scroller finishes.
        if (!scroller.isFinished()) {
            post(new LayoutRunnable(this));
        }
    }
}
