/*
 * onTouchEvent passes each event to a GestureDetector first; the detector's only live hook is a
 * double tap, which refits the image. A small state machine over mode then handles drag and pinch.
 * A down saves matrix into savedMatrix, each move rebuilds matrix from that saved copy, and the up
 * or pointer-up resets mode. fitToView divides by the bitmap size, so setImageSize must run with
 * the bitmap first; with the 0 defaults the ratios are not finite. The activity's spreadReady flag
 * makes the next touch refit, and fitToView clears it.
 */
package jp.pelrerex.hotplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import jp.pelrerex.hotplayer.utility.DensityUtil;

/**
 * Spread view that pans by drag and zooms by pinch. It turns the spread when dragged far enough
 * past an edge. bounds tracks where the scaled image sits and is updated when a drag ends, when a
 * second finger joins a drag, or when a pinch moves.
 */
final class TabletImageView extends ImageView implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    /**
     * mode is 0 when idle, MODE_SCROLL after the first finger goes down, and MODE_PINCH once two
     * fingers are more than 30 px apart.
     */
    private static final int MODE_PINCH = 2;
    private static final int MODE_SCROLL = 1;
    final ComicMultiTouchTabletViewActivity activity;
    /**
     * Screen rectangle of the scaled image, kept by hand alongside matrix rather than read from
     * it; the drag turn test uses its left and right edges.
     */
    private RectF bounds;
    /**
     * Scale relative to the bitmap size; fitToView resets it to fitScale, and a pinch sets it to
     * baseScale times the pinch ratio.
     */
    float currentScale;
    /**
     * Scratch buffer for Matrix.getValues; index 0 is the x scale used to clamp a pinch.
     */
    private float[] matrixValues;
    private GestureDetector gestureDetector;
    private PointF midPoint;
    float offsetY;
    private PointF startPoint;
    WindowManager windowManager;
    private Matrix matrix;
    /**
     * Matrix at the start of the current drag or pinch; each move rebuilds from it, so the steps
     * do not add up on top of each other.
     */
    private Matrix savedMatrix;
    private int mode;
    /**
     * Finger spacing when the pinch began, used as the denominator of the pinch ratio.
     */
    private float oldDist;
    private float viewWidth;
    private float viewHeight;
    private float imageWidth;
    private float imageHeight;
    float scaleFactor;
    /**
     * currentScale captured when the second finger went down.
     */
    float baseScale;
    /**
     * Scale that fits the whole image in the view; a pinch is clamped so it never goes below this.
     */
    float fitScale;
    Display display;

    public TabletImageView(ComicMultiTouchTabletViewActivity multiTouchtabletviewactivity, Context context) {
        this(multiTouchtabletviewactivity, context, (byte) 0);
    }

    private TabletImageView(ComicMultiTouchTabletViewActivity multiTouchtabletviewactivity, Context context, byte byte0)
    {
        super(context, null, 0);
        matrixValues = new float[9];
        savedMatrix = new Matrix();
        matrix = new Matrix();
        startPoint = new PointF();
        midPoint = new PointF();
        mode = 0;
        oldDist = 1.0F;
        viewWidth = 0.0F;
        viewHeight = 0.0F;
        imageWidth = 0.0F;
        imageHeight = 0.0F;
        gestureDetector = null;
        bounds = new RectF();
        activity = multiTouchtabletviewactivity;
        // The default display of the window service supplies the height that fitToView uses for
        // offsetY.
        windowManager = (WindowManager)multiTouchtabletviewactivity.getSystemService("window");
        display = windowManager.getDefaultDisplay();
        scaleFactor = 0.0F;
        baseScale = 1.0F;
        currentScale = 0.0F;
        fitScale = 0.0F;
        offsetY = 0.0F;
        matrix = new Matrix();
        // Because this class also implements OnDoubleTapListener, the detector delivers double-tap
        // callbacks to it as well.
        gestureDetector = new GestureDetector(this);
    }

    /**
     * Distance between pointers 0 and 1, so the event must carry at least two pointers; for
     * example, (0,0) and (30,40) give 50.
     */
    private static float spacing(MotionEvent motionevent)
    {
        float dx = motionevent.getX(1) - motionevent.getX(0);
        float dy = motionevent.getY(1) - motionevent.getY(0);
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * A null bitmap leaves the previous size in place, so the next fit uses the old dimensions.
     */
    public final void setImageSize(Bitmap bitmap)
    {
        if(bitmap != null)
        {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
        }
    }

    /**
     * Fits the whole image into imageview with the smaller axis ratio and centres it horizontally
     * on the activity's screen width. Example: view 1200x800, image 1000x1000 and screenWidth 1280
     * give fitScale 0.8, a shift of 240, and bounds from 240 to 1050.
     */
    public final void fitToView(ImageView imageview)
    {
        // Clearing the flag here stops onTouchEvent from refitting again on every following event.
        activity.spreadReady = false;
        setAdjustViewBounds(true);
        setScaleType(android.widget.ImageView.ScaleType.MATRIX);
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        viewWidth = imageview.getWidth();
        viewHeight = imageview.getHeight();
        scaleFactor = 0.0F;
        float widthRatio = viewWidth / imageWidth;
        float heightRatio = viewHeight / imageHeight;
        // The smaller ratio wins, so both sides fit; in the example above, 0.8 is chosen over 1.2.
        if(widthRatio > heightRatio)
            fitScale = heightRatio;
        else
            fitScale = widthRatio;
        currentScale = fitScale;
        matrix.setScale(currentScale, currentScale);
        // offsetY changes only when the display is taller than the scaled image; otherwise it
        // keeps its previous value.
        if((float)display.getHeight() > imageHeight * currentScale)
            offsetY = ((float)display.getHeight() - imageHeight * currentScale) / 2.0F;
        // bounds starts at the origin with 10 px added on the right, then shifts by the same
        // amount as the matrix.
        bounds.set(0.0F, 0.0F, currentScale * imageWidth + 10F, currentScale * imageHeight);
        float spareWidth = activity.screenWidth - fitScale * imageWidth;
        // When the image is wider than the screen, the shift is clamped to 0, so the image starts
        // at the left edge.
        if(spareWidth < 0.0F)
            spareWidth = 0.0F;
        float shiftX = spareWidth / 2.0F;
        bounds.left += shiftX;
        bounds.right += shiftX;
        matrix.postTranslate(shiftX, 0.0F);
        imageview.setImageMatrix(matrix);
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionevent)
    {
        return false;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent motionevent)
    {
        // This runs for each event inside a double tap, so a double tap drops any zoom and pan and
        // returns to the fitted view.
        fitToView(this);
        return false;
    }

    @Override
    public final boolean onDown(MotionEvent motionevent)
    {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY)
    {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent motionevent)
    {
    }

    @Override
    public final boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent motionevent)
    {
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionevent)
    {
        return false;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionevent)
    {
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionevent)
    {
        // The mode machine runs only when the detector reports the event as unhandled.
        if(gestureDetector.onTouchEvent(motionevent))
            return true;
        // A pending spreadReady flag refits the image before this event is handled, which happens
        // once because fitToView clears the flag.
        if(activity.spreadReady)
            fitToView(this);
        float newScale;
        switch(motionevent.getAction())
        {
        // ACTION_DOWN: a drag starts from this point, with the current matrix saved as the base
        // for later moves.
        case 0:
            mode = MODE_SCROLL;
            startPoint.set(motionevent.getX(), motionevent.getY());
            savedMatrix.set(matrix);
            return true;

        // getAction is not masked, so this matches only when the pointer index is 1. A pinch starts
        // only above 30 px, so the later newDist / oldDist never divides by a smaller distance.
        case 261: // second pointer down
            // A drag in progress is folded into matrix, savedMatrix and bounds first, so the pinch
            // starts from where the image is shown.
            if(mode == MODE_SCROLL)
            {
                float dx = motionevent.getX() - startPoint.x;
                float dy = motionevent.getY() - startPoint.y;
                matrix.set(savedMatrix);
                matrix.postTranslate(dx, dy);
                setImageMatrix(matrix);
                bounds.offset(dx, dy);
                startPoint.set(motionevent.getX(), motionevent.getY());
                savedMatrix.set(matrix);
            }
            oldDist = spacing(motionevent);
            midPoint.set((motionevent.getX(0) + motionevent.getX(1)) / 2.0F, (motionevent.getY(0) + motionevent.getY(1)) / 2.0F);
            // The pre-pinch scale is kept so that currentScale can be rebuilt as baseScale times
            // the ratio.
            baseScale = currentScale;
            // At 30 px or less the mode stays as it was, so a running drag continues from the new
            // start point.
            if(oldDist > 30F)
            {
                savedMatrix.set(matrix);
                mode = MODE_PINCH;
            }
            return true;

        // Lifting either finger ends the gesture. The remaining finger does not resume
        // dragging.
        case 6: // first pointer up
        case 262: // second pointer up
            mode = 0;
            return true;

        // ACTION_UP: the drag offset is committed to bounds. A drag that already turned the spread
        // has mode 0 here, so its offset is not added.
        case 1:
            if(mode == MODE_SCROLL)
            {
                float dx = motionevent.getX() - startPoint.x;
                float dy = motionevent.getY() - startPoint.y;
                bounds.left += dx;
                bounds.right += dx;
                bounds.top += dy;
                bounds.bottom += dy;
            }
            mode = 0;
            return true;

        // Other actions, such as a third pointer going down, are consumed without any change.
        default:
            return true;

        case 2:
            switch(mode)
            {
            case MODE_SCROLL:
                // Each move applies the total offset since the down to savedMatrix, not the offset
                // since the last move.
                matrix.set(savedMatrix);
                float dx = motionevent.getX() - startPoint.x;
                float dy = motionevent.getY() - startPoint.y;
                matrix.postTranslate(dx, dy);
                setImageMatrix(matrix);
                float spareWidth = activity.screenWidth - fitScale * imageWidth;
                if(spareWidth < 0.0F)
                    spareWidth = 0.0F;
                // bounds still holds the position from the down, so bounds.left + dx is the
                // current left edge. Passing 100 dp plus half the spare width turns
                // the spread. leftToRight picks the direction, and resetting mode allows one turn
                // per drag.
                if(dx > 0.0F && bounds.left + dx > (float)DensityUtil.dpToPx(getContext(), 100) + spareWidth / 2.0F)
                {
                    // Example at 1 px per dp: spare width 480 gives a threshold of 340; with
                    // bounds.left at 240, a 120 px rightward drag reaches 360 and turns the
                    // spread.
                    mode = 0;
                    if(!activity.leftToRight)
                    {
                        activity.nextSpread();
                    } else
                    {
                        activity.previousSpread();
                    }
                    break;
                }
                // A leftward drag turns once the right edge comes within 100 dp plus half the
                // spare width of the view's right side. Example: width 1280 gives a threshold of
                // 940, and bounds.right 1050 with dx -120 gives 930, which turns. Otherwise the
                // move only pans.
                if(dx >= 0.0F || bounds.right + dx >= (float)getWidth() - spareWidth / 2.0F - (float)DensityUtil.dpToPx(getContext(), 100))
                    break;
                mode = 0;
                // The mapping is the reverse of the rightward drag, so the two directions always
                // reach opposite turns.
                if(activity.leftToRight)
                {
                    activity.nextSpread();
                } else
                {
                    activity.previousSpread();
                }
                break;

            case MODE_PINCH:
                setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                float newDist = spacing(motionevent);
                // Moves with the fingers 30 px or closer are ignored and keep the last scale.
                if(newDist > 30F)
                {
                    matrix.set(savedMatrix);
                    float ratio = newDist / oldDist;
                    matrix.getValues(matrixValues);
                    // newScale is the saved x scale times the ratio, clamped to the range fitScale
                    // to 5. Example: with a saved scale of 0.8, a ratio of 7 becomes 6.25, and a
                    // ratio of 0.5 becomes 1.
                    newScale = matrixValues[0] * ratio;
                    if(newScale > 5F)
                        ratio = 5F / matrixValues[0];
                    else
                    if(newScale < fitScale)
                        ratio = fitScale / matrixValues[0];
                    scaleFactor = ratio;
                    matrix.postScale(scaleFactor, scaleFactor, midPoint.x, midPoint.y);
                    // For example, a baseScale of 0.8 and a factor of 1.5 give a currentScale of
                    // 1.2.
                    currentScale = baseScale * scaleFactor;
                    setImageMatrix(matrix);
                    // The new size comes from the scale plus 20 px rather than from the old
                    // bounds, so a pinch move can resize bounds even at an unchanged scale.
                    float newWidth = currentScale * imageWidth + 20F;
                    float newHeight = currentScale * imageHeight + 20F;
                    float left = bounds.left;
                    float top = bounds.top;
                    float right = bounds.right;
                    float bottom = bounds.bottom;
                    // spread the size change around the pinch centre in proportion to its position
                    float ratioX = newWidth * 0.9F / (midPoint.x - left);
                    float ratioY = 0.9F * newHeight / (midPoint.y - top);
                    float growX = newWidth - (right - left);
                    float growY = newHeight - (bottom - top);
                    float shiftX = growX / ratioX;
                    float shiftY = growY / ratioY;
                    bounds.set(left - shiftX, top - shiftY, right + (growX - shiftX), bottom + (growY - shiftY));
                }
                break;
            }
            break;
        }
        return true;
    }
}
