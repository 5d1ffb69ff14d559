/*
 * Shows a comic page as an ImageView drawn through imageMatrix. One finger pans the page, and
 * dragging it far past an edge turns the page. Two fingers pinch-zoom between the fit-to-width
 * scale and 5, and a double tap refits the page. imageBounds tracks the image's on-screen
 * rectangle and feeds both the page-turn test and the pinch offsets. setBitmapSize must supply the
 * image size before fitImage runs, since the fit scale divides by imageWidth.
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

final class ZoomableImageView
  extends ImageView
  implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener
{
  final ComicMultiTouchViewActivity activity;
  private float[] matrixValues = new float[9];
  /**
   * Matrix at the start of a drag or pinch; each move rebuilds from it, so offsets measured from
   * the gesture start do not pile up.
   */
  private Matrix savedMatrix = new Matrix();
  private Matrix imageMatrix = new Matrix();
  private PointF lastTouch = new PointF();
  private PointF midPoint = new PointF();
  /**
   * 0 for no gesture, 1 for a one-finger drag, 2 for a pinch.
   */
  private int touchMode = 0;
  /**
   * Finger distance when the pinch began; the pinch factor is the current distance over this.
   */
  private float oldSpacing = 1.0F;
  private float viewWidth = 0.0F;
  private float imageWidth = 0.0F;
  private float imageHeight = 0.0F;
  private GestureDetector gestureDetector = null;
  /**
   * Screen rectangle of the scaled image with 10 px added on each side; it is updated when a drag
   * ends and on each pinch move.
   */
  private RectF imageBounds;
  WindowManager windowManager;
  Display display;
  float currentScale = 0.0F;
  /**
   * Scale when the current pinch began; scale is this value times currentScale.
   */
  float baseScale = 1.0F;
  float scale = 0.0F;
  /**
   * Fit-to-width scale, which is also the smallest scale a pinch can reach.
   */
  float fitScale = 0.0F;
  float offsetY = 0.0F;
  
  public ZoomableImageView(ComicMultiTouchViewActivity activity, Context context)
  {
    this(activity, context, (byte)0);
  }
  
  private ZoomableImageView(ComicMultiTouchViewActivity activity, Context context, byte unused)
  {
    super(context, null, 0);
    this.activity = activity;
    // these depend on the activity, so they are set up once it is assigned
    this.imageBounds = new RectF();
    this.windowManager = (WindowManager)this.activity.getSystemService("window");
    this.display = this.windowManager.getDefaultDisplay();
    this.imageMatrix = new Matrix();
    this.gestureDetector = new GestureDetector(this);
  }
  
  /**
   * Distance in pixels between pointers 0 and 1; it is called only on a second-pointer down or
   * during a pinch, when both pointers exist.
   */
  private static float spacing(MotionEvent event)
  {
    float dx = event.getX(1) - event.getX(0);
    float dy = event.getY(1) - event.getY(0);
    return (float)Math.sqrt(dx * dx + dy * dy);
  }
  
  private void fitImage(ImageView imageView)
  {
    // Cleared first so onTouchEvent does not refit again on the next touch.
    this.activity.needsRefresh = false;
    setAdjustViewBounds(true);
    setScaleType(ImageView.ScaleType.MATRIX);
    setClickable(true);
    setFocusable(true);
    setFocusableInTouchMode(true);
    this.viewWidth = imageView.getWidth();
    imageView.getHeight();
    this.currentScale = 0.0F;
    // Fits the width, e.g. a 720 px wide image in a 1080 px view gives 1.5; currentScale is reset
    // because no pinch is running.
    this.scale = (this.fitScale = this.viewWidth / this.imageWidth);

    this.imageMatrix.setScale(this.scale, this.scale);
    // Centres vertically only when the scaled image is shorter than the display, e.g. (1920 - 1000
    // * 1.5) / 2 = 210. Otherwise offsetY is 0.
    if (this.display.getHeight() > this.imageHeight * this.scale){
      this.offsetY = ((this.display.getHeight() - this.imageHeight * this.scale) / 2.0F);
    } else {
      this.offsetY = 0.0F;
    }
    // E.g. a scaled width of 1080 gives a left edge of -10 and a right edge of 1090.
    this.imageBounds.set(-10.0F, this.offsetY - 10.0F, this.imageWidth * this.scale + 10.0F, this.imageHeight * this.scale + this.offsetY + 10.0F);
    this.imageMatrix.postTranslate(0.0F, this.offsetY);
    imageView.setImageMatrix(this.imageMatrix);
  }
  
  public final void setBitmapSize(Bitmap bitmap)
  {
    if (bitmap != null){
      this.imageWidth = bitmap.getWidth();
      this.imageHeight = bitmap.getHeight();
    }
  }
  
  public final boolean onDoubleTap(MotionEvent event)
  {
    return false;
  }
  
  public final boolean onDoubleTapEvent(MotionEvent event)
  {
    // The detector calls this for the down, the moves and the up of a double tap, so the image may
    // be refit more than once; returning false lets each event reach onTouchEvent's switch.
    fitImage(this);return false;
  }
  
  public final boolean onDown(MotionEvent event)
  {
    // These callbacks all return false, so the detector reports events as unhandled and
    // onTouchEvent goes on to its own drag and pinch code.
    return false;
  }
  
  public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY)
  {
    return false;
  }
  
  public final void onLongPress(MotionEvent event) {}
  
  public final boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY)
  {
    return false;
  }
  
  public final void onShowPress(MotionEvent event) {}
  
  public final boolean onSingleTapConfirmed(MotionEvent event)
  {
    return false;
  }
  
  public final boolean onSingleTapUp(MotionEvent event)
  {
    return false;
  }
  
  @Override
  public final boolean onTouchEvent(MotionEvent event)
  {
    if (this.gestureDetector.onTouchEvent(event)) {
      return true;
    }
    if (this.activity.needsRefresh)
      fitImage(this);
    int action = event.getAction();
    // The action is not masked, so pointer index bits stay in it: 0, 1 and 2 are down, up and
    // move, and 261 is a pointer down for pointer index 1 (1 << 8 | 5).
    switch (action)
    {
    case 0:
      // A first finger starts a drag from this point, and the matrix is saved so that moves
      // rebuild from it.
      this.touchMode = 1;
      this.lastTouch.set(event.getX(), event.getY());
      this.savedMatrix.set(this.imageMatrix);
      return true;
    case 1:
      // The drag offset enters imageBounds only when the finger lifts; moves change only the
      // matrix.
      if (this.touchMode == 1)
      {
        float dx = event.getX() - this.lastTouch.x;
        float dy = event.getY() - this.lastTouch.y;
        this.imageBounds.left += dx;
        this.imageBounds.right += dx;
        this.imageBounds.top += dy;
        this.imageBounds.bottom += dy;
      }
      break;
    case 2:
      if (this.touchMode == 1)
      {
        float dx = event.getX() - this.lastTouch.x;
        float dy = event.getY() - this.lastTouch.y;
        this.imageMatrix.set(this.savedMatrix);
        this.imageMatrix.postTranslate(dx, dy);
        setImageMatrix(this.imageMatrix);
        // dragging the image far past a screen edge turns the page
        if ((dx > 0.0F) && (this.imageBounds.left + dx > DensityUtil.dpToPx(getContext(), 100)))
        {
          // Mode 0 stops further panning and keeps the lift from adding this drag to imageBounds.
          // E.g. with a 200 px threshold and left at -10 after a fit, a rightward drag of 215 px
          // turns the page.
          this.touchMode = 0;
          // nextOnLeft decides which way is next: when it is set, a rightward drag goes to
          // nextPage.
          if (this.activity.nextOnLeft) {
            this.activity.nextPage();
          } else{
            this.activity.prevPage();
          }
        }
        else if ((dx < 0.0F) && (this.imageBounds.right + dx < getWidth() - DensityUtil.dpToPx(getContext(), 100)))
        {
          this.touchMode = 0;
          if (this.activity.nextOnLeft) {
            this.activity.prevPage();
          } else{
            this.activity.nextPage();
          }
        }
      }
      else if (this.touchMode == 2)
      {
        float newSpacing = spacing(event);
        if (newSpacing > 30.0F)
        {
          this.imageMatrix.set(this.savedMatrix);
          float scaleFactor = newSpacing / this.oldSpacing;
          this.imageMatrix.getValues(this.matrixValues);
          // Clamps the total scale to between fitScale and 5, e.g. a start scale of 1.5 with
          // factor 4 would give 6, so the factor becomes 5 / 1.5 ≈ 3.33.
          if (this.matrixValues[0] * scaleFactor > 5.0F)
          {
            scaleFactor = 5.0F / this.matrixValues[0];
          }
          else if (this.matrixValues[0] * scaleFactor < this.fitScale)
          {
            scaleFactor = this.fitScale / this.matrixValues[0];
          }
          this.currentScale = scaleFactor;
          this.imageMatrix.postScale(this.currentScale, this.currentScale, this.midPoint.x, this.midPoint.y);
          this.scale = (this.baseScale * this.currentScale);//表示してる画像のScale
          setImageMatrix(this.imageMatrix);
          PointF pinchCenter = this.midPoint;/*マルチタッチした2本の指の中点*/
          float scaledWidth = this.imageWidth * this.scale + 20.0F;/*画像のScale後の横幅*/
          float scaledHeight = this.imageHeight * this.scale + 20.0F;/*画像のScale後の縦幅*/
          float left = this.imageBounds.left;/*画面座標左終端*/
          float top = this.imageBounds.top;/*画面座標上終端*/
          float right = this.imageBounds.right;/*画面座標右終端*/
          float bottom = this.imageBounds.bottom;/*画面座標下終端*/
          // The growth growX is split around the pinch midpoint, and shiftX goes left. E.g.
          // scaledWidth = 1000, midpoint 450 px past left, growX = 100: ratioX = 2, so shiftX = 50.
          float ratioX = scaledWidth * 0.9F / (pinchCenter.x - left);
          float ratioY = 0.9F * scaledHeight / (pinchCenter.y - top);
          float growX = scaledWidth - (right - left);/*画像のScale後の横幅と画面座標の横幅の差分*/
          float growY = scaledHeight - (bottom - top);/*画像のScale後の縦幅と画面座標の縦幅の差分*/
          float shiftX = growX / ratioX;
          float shiftY = growY / ratioY;
          // Left and top move by the shift and right and bottom by the rest, so the bounds take
          // the new scaled size plus the 20 px margin, and the next move grows from there.
          this.imageBounds.set(left - shiftX, top - shiftY, right + (growX - shiftX), bottom + (growY - shiftY));
        }
      }
      return true;
    case 261:
      this.oldSpacing = spacing(event);
      this.midPoint.set((event.getX(0) + event.getX(1)) / 2.0F, (event.getY(0) + event.getY(1)) / 2.0F);
      this.baseScale = this.scale;
      // Fingers 30 px apart or closer do not start a pinch, and the touch mode stays as it was.
      if (this.oldSpacing > 30.0F)
      {
        this.savedMatrix.set(this.imageMatrix);
        this.touchMode = 2;
      }
      return true;
    // 6 and 262 are ACTION_POINTER_UP and ACTION_POINTER_2_UP. Lifting either finger ends the
    // pinch, and dragging needs a new down.
    case 6:
    case 262:
      this.touchMode = 0;
      return true;
    default:
      return true;
    }
    this.touchMode = 0;
    return true;
  }
}
