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
 * Image view with drag-to-turn-page and two-finger pinch zoom. imageBounds tracks the image's
 * on-screen rectangle, padded by 10 px per side, and is kept in step with imageMatrix by hand.
 */
final class ZoomableImageView
  extends ImageView
  implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener
{
  final ComicMultiTouchViewActivity activity;
  private float[] matrixValues = new float[9];
  private Matrix savedMatrix = new Matrix();
  private Matrix imageMatrix = new Matrix();
  private PointF lastTouch = new PointF();
  private PointF midPoint = new PointF();
  private int touchMode = 0;
  private float oldSpacing = 1.0F;
  private float viewWidth = 0.0F;
  private float imageWidth = 0.0F;
  private float imageHeight = 0.0F;
  private GestureDetector gestureDetector = null;
  private RectF imageBounds;
  WindowManager windowManager;
  Display display;
  float currentScale = 0.0F;
  float baseScale = 1.0F;
  float scale = 0.0F;
  float fitScale = 0.0F;
  float offsetY = 0.0F;
  
  public ZoomableImageView(ComicMultiTouchViewActivity paramComicMultiTouchViewActivity, Context paramContext)
  {
    // The byte argument only selects the private overload.
    this(paramComicMultiTouchViewActivity, paramContext, (byte)0);
  }
  
  private ZoomableImageView(ComicMultiTouchViewActivity paramComicMultiTouchViewActivity, Context paramContext, byte paramByte)
  {
    super(paramContext, null, 0);
    this.activity = paramComicMultiTouchViewActivity;
    // these depend on the activity, so they are set up once it is assigned
    this.imageBounds = new RectF();
    this.windowManager = (WindowManager)this.activity.getSystemService("window");
    this.display = this.windowManager.getDefaultDisplay();
    this.imageMatrix = new Matrix();
    this.gestureDetector = new GestureDetector(this);
  }
  
  /**
   * Distance between the first two pointers; only call this with events that carry at least two
   * pointers.
   */
  private static float spacing(MotionEvent paramMotionEvent)
  {
    float f1 = paramMotionEvent.getX(1) - paramMotionEvent.getX(0);
    float f2 = paramMotionEvent.getY(1) - paramMotionEvent.getY(0);
    return (float)Math.sqrt(f1 * f1 + f2 * f2);
  }
  
  /**
   * Resets to fit-width: scale = view width / image width, e.g. 1080 / 720 = 1.5. Clears
   * activity.needsRefresh so onTouchEvent does not refit. Call setBitmapSize first; with
   * imageWidth 0 the float division gives infinity.
   */
  private void fitImage(ImageView paramImageView)
  {
    this.activity.needsRefresh = false;
    setAdjustViewBounds(true);
    setScaleType(ImageView.ScaleType.MATRIX);
    setClickable(true);
    setFocusable(true);
    setFocusableInTouchMode(true);
    this.viewWidth = paramImageView.getWidth();
    paramImageView.getHeight();
    this.currentScale = 0.0F;
    this.scale = (this.fitScale = this.viewWidth / this.imageWidth);

    this.imageMatrix.setScale(this.scale, this.scale);
    // Centres vertically only when the scaled image is shorter than the display, e.g. (1920 - 1000
    // * 1.5) / 2 = 210. Otherwise offsetY is 0.
    if (this.display.getHeight() > this.imageHeight * this.scale){
      this.offsetY = ((this.display.getHeight() - this.imageHeight * this.scale) / 2.0F);
    } else {
      this.offsetY = 0.0F;
    }
    // The 10 px padding matches the +20 added to scaled sizes in the pinch code.
    this.imageBounds.set(-10.0F, this.offsetY - 10.0F, this.imageWidth * this.scale + 10.0F, this.imageHeight * this.scale + this.offsetY + 10.0F);
    this.imageMatrix.postTranslate(0.0F, this.offsetY);
    paramImageView.setImageMatrix(this.imageMatrix);
  }
  
  public final void setBitmapSize(Bitmap paramBitmap)
  {
    if (paramBitmap != null){
      this.imageWidth = paramBitmap.getWidth();
      this.imageHeight = paramBitmap.getHeight();
    }
  }
  
  public final boolean onDoubleTap(MotionEvent paramMotionEvent)
  {
    return false;
  }
  
  /**
   * Double tap refits; returning false lets the event continue into onTouchEvent.
   */
  public final boolean onDoubleTapEvent(MotionEvent paramMotionEvent)
  {
    fitImage(this);return false;
  }
  
  public final boolean onDown(MotionEvent paramMotionEvent)
  {
    return false;
  }
  
  public final boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    return false;
  }
  
  public final void onLongPress(MotionEvent paramMotionEvent) {}
  
  public final boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    return false;
  }
  
  public final void onShowPress(MotionEvent paramMotionEvent) {}
  
  public final boolean onSingleTapConfirmed(MotionEvent paramMotionEvent)
  {
    return false;
  }
  
  public final boolean onSingleTapUp(MotionEvent paramMotionEvent)
  {
    return false;
  }
  
  @Override
  public final boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // Events the detector consumes skip the drag and zoom code. Every callback here returns false,
    // so all events continue.
    if (this.gestureDetector.onTouchEvent(paramMotionEvent)) {
      return true;
    }
    if (this.activity.needsRefresh)
      fitImage(this);
    int action = paramMotionEvent.getAction();
    switch (action)
    {
    // 0 is ACTION_DOWN: start drag mode 1 and snapshot the matrix, because moves are applied
    // relative to this snapshot.
    case 0:
      this.touchMode = 1;
      this.lastTouch.set(paramMotionEvent.getX(), paramMotionEvent.getY());
      this.savedMatrix.set(this.imageMatrix);
      return true;
    // 1 is ACTION_UP. The drag offset reaches imageBounds only here, so the bounds lag the visible
    // image during a move.
    case 1:
      if (this.touchMode == 1)
      {
        float f1 = paramMotionEvent.getX() - this.lastTouch.x;
        float f2 = paramMotionEvent.getY() - this.lastTouch.y;
        this.imageBounds.left += f1;
        this.imageBounds.right += f1;
        this.imageBounds.top += f2;
        this.imageBounds.bottom += f2;
      }
      break;
    // 2 is ACTION_MOVE. The matrix is rebuilt from savedMatrix each time, so offsets count from
    // touch-down and do not accumulate.
    case 2:
      if (this.touchMode == 1)
      {
        float f1 = paramMotionEvent.getX() - this.lastTouch.x;
        float f2 = paramMotionEvent.getY() - this.lastTouch.y;
        this.imageMatrix.set(this.savedMatrix);
        this.imageMatrix.postTranslate(f1, f2);
        setImageMatrix(this.imageMatrix);
        // dragging the image far past a screen edge turns the page
        if ((f1 > 0.0F) && (this.imageBounds.left + f1 > DensityUtil.dpToPx(getContext(), 100)))
        {
          // Mode 0 blocks further page turns until the next touch-down.
          this.touchMode = 0;
          // nextOnLeft flips which drag direction counts as the next page.
          if (this.activity.nextOnLeft) {
            this.activity.nextPage();
          } else{
            this.activity.prevPage();
          }
        }
        else if ((f1 < 0.0F) && (this.imageBounds.right + f1 < getWidth() - DensityUtil.dpToPx(getContext(), 100)))
        {
          // The same 100 dp margin, measured from the view's right edge.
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
        float f3 = spacing(paramMotionEvent);
        // Fingers 30 px or less apart are ignored, which keeps the spacing ratio from jumping.
        if (f3 > 30.0F)
        {
          this.imageMatrix.set(this.savedMatrix);
          Matrix localMatrix1 = this.imageMatrix;
          float f4 = f3 / this.oldSpacing;
          localMatrix1.getValues(this.matrixValues);
          // Keeps the absolute scale (matrix element 0) within [fitScale, 5]. E.g. at 2.0 with
          // ratio 3 the factor becomes 2.5.
          if (this.matrixValues[0] * f4 > 5.0F)
          {
            f4 = 5.0F / this.matrixValues[0];
          }
          else if (this.matrixValues[0] * f4 < this.fitScale)
          {
            f4 = this.fitScale / this.matrixValues[0];
          }
          this.currentScale = f4;
          this.imageMatrix.postScale(this.currentScale, this.currentScale, this.midPoint.x, this.midPoint.y);
          this.scale = (this.baseScale * this.currentScale);//表示してる画像のScale
          setImageMatrix(this.imageMatrix);
          PointF localPointF = this.midPoint;/*マルチタッチした2本の指の中点*/
          float f5 = this.imageWidth * this.scale + 20.0F;/*画像のScale後の横幅*/
          float f6 = this.imageHeight * this.scale + 20.0F;/*画像のScale後の縦幅*/
          float f7 = this.imageBounds.left;/*画面座標左終端*/
          float f8 = this.imageBounds.top;/*画面座標上終端*/
          float f9 = this.imageBounds.right;/*画面座標右終端*/
          float f10 = this.imageBounds.bottom;/*画面座標下終端*/
          // The growth f13 is split around the pinch midpoint, and f15 goes left. E.g. f5 = 1000,
          // midpoint 450 px past left, f13 = 100: f11 = 2, so f15 = 50.
          float f11 = f5 * 0.9F / (localPointF.x - f7);
          float f12 = 0.9F * f6 / (localPointF.y - f8);
          float f13 = f5 - (f9 - f7);/*画像のScale後の横幅と画面座標の横幅の差分*/
          float f14 = f6 - (f10 - f8);/*画像のScale後の縦幅と画面座標の縦幅の差分*/
          float f15 = f13 / f11;
          float f16 = f14 / f12;
          this.imageBounds.set(f7 - f15, f8 - f16, f9 + (f13 - f15), f10 + (f14 - f16));
        }
      }
      return true;
    case 261:
      this.oldSpacing = spacing(paramMotionEvent);
      this.midPoint.set((paramMotionEvent.getX(0) + paramMotionEvent.getX(1)) / 2.0F, (paramMotionEvent.getY(0) + paramMotionEvent.getY(1)) / 2.0F);
      this.baseScale = this.scale;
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
    // Reached only from ACTION_UP.
    this.touchMode = 0;
    return true;
  }
}
