/*
 * Image view that zooms a picture through a matrix in steps of 0.3, lets the user drag the zoomed
 * image within the view, and turns taps near the bottom corners into page turns. zoomIn and
 * zoomOut rebuild the matrix and record the scaled image size in bounds. onTouch uses bounds to
 * clamp drags and commits the offset when the finger lifts. The view is its own touch listener and
 * gesture listener: onTouch moves the image, while onTouchEvent feeds the gesture detector, whose
 * onDown calls into the activity.
 */
package jp.pelrerex.hotplayer.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import jp.pelrerex.hotplayer.ComicViewActivity;

public class ScaleView extends ImageView implements
		GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnTouchListener {

	
	/** 
	 * 画像の拡大縮小率
	 */
	private float scale = 0.5f;
	
	/**
	 * 指のタッチとスワイプを判別する為のリスナー定義 
	 */
	private GestureDetector gestureDetector = new GestureDetector(super.getContext(), this);
    
	/** 
	 * 移動前の座標を保存するバッファ
	 */	
	private Matrix savedMatrix = new Matrix();
	
	/**
	 * 現在の座標を保存するバッファ
	 */
	private Matrix matrix = new Matrix();
	
	/**
	 * Where the current drag started; each move is measured from here, not from the previous move.
	 */
	private PointF downPoint = new PointF();
	
	private PointF movePoint = new PointF();
	
	/**
	 * The scaled image rectangle in view pixels, set by zoomIn and zoomOut. Only ACTION_UP shifts
	 * it, so it holds the committed offset.
	 */
	private Rect bounds = new Rect();
	
	/**
	 * 1 between ACTION_DOWN and ACTION_UP, 0 otherwise.
	 */
	private int dragState = 0;
	
	/**
	 * onDown needs this; while it is null, taps neither show controls nor turn pages.
	 */
	private ComicViewActivity activity = null;

	/**
	 * True by default: a tap at the bottom-right edge goes to the previous page and one at the
	 * bottom-left to the next. The two-argument constructor can flip this.
	 */
	private boolean reverseTap = true;
	
	/**
	 * Resets only the stored factor; matrix and bounds keep their state until the next zoom call.
	 */
	public void resetScale() {
		scale = 0.5f;
	}
	
	/**
	 * コンストラクタ
	 * @param context			　Context
	 * @param attrs				　AttributeSet
	 */
	public ScaleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	
	/**
	 * コンストラクタ
	 * @param context			　Context
	 * @param attrs				　AttributeSet
	 * @param defStyle			　デフォルトのスタイル(デフォルトはスタイル指定無し)
	 */
	public ScaleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The matrix starts at 0.8 while scale starts at 0.5, so the first zoomIn computes 0.8
		// from scale, not from the matrix.
		matrix.setScale(0.8f, 0.8f);
		
		// Registering this view as its own touch listener means onTouch sees each event before
		// onTouchEvent.
		super.setOnTouchListener(this);
		
	}
	
	public ScaleView(Context context, boolean tap) {
		this(context, null, 0);
		
		reverseTap = tap;
		
	}
	
	/**
	 * 拡大
	 * 
	 */
	public boolean zoomIn(int ow, int oh) {

		// Each call adds 0.3 to scale: from 0.5 it goes to about 0.8, 1.1, 1.4 and 1.7, then is
		// capped at 2.0 and returns false. ow and oh are the unscaled image size. setScale clears
		// any translation, so bounds restart at the origin with the scaled size and any drag
		// offset is lost.
		float nx = scale + 0.3f;
		boolean enabled = true;
				
		if (nx > 2.0f) {
			nx = 2.0f;
			enabled = false;
		}
		
		// 表示領域枠の表示＆指のタッチ
		setAdjustViewBounds(true);
		setScaleType(ScaleType.MATRIX);
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		matrix.setScale(nx, nx);
		matrix.postTranslate(0f, 0f);
		
		// 行列を適応
		super.setImageMatrix(matrix);
		
		// 画像の拡大縮小率を保持
		scale = nx;
		
		bounds.set(
				0
				, 0
				, (int) (ow * nx)
				, (int) (oh * nx));
		
		return enabled;
		
	}
	
	/**
	 * 縮小
	 * 
	 */
	public boolean zoomOut(int ow, int oh) {
		// Each call subtracts 0.3; from 1.4, for example, it goes to about 1.1 and stays zoomed.
		// Once the result is 0.8 or less, the view switches back to FIT_CENTER, turns off touch
		// and focus, resets scale to 0.5, empties bounds and returns false.
		float nx = scale - 0.3f;
		boolean enabled = true;
		
		if (nx <= 0.8f) {
			
			// 表示領域枠の非表示＆指のタッチ無効
			setAdjustViewBounds(true);
			setScaleType(ScaleType.FIT_CENTER);
			setClickable(false);
			setFocusable(false);
			setFocusableInTouchMode(false);
			
			matrix.setScale(0.5f, 0.5f);
			matrix.postTranslate(0f, 0f);
			
			// 行列を適応
			setImageMatrix(matrix);
			
			// 画像の拡大縮小率を保持
			scale = 0.5f;
			
			bounds.set(0, 0, 0, 0);
			
			enabled = false;
		}
		else {

			matrix.setScale(nx, nx);
			matrix.postTranslate(0f, 0f);
			
			// 行列を適応
			super.setImageMatrix(matrix);
			
			// 画像の拡大縮小率を保持
			scale = nx;
			
			bounds.set(
					0
					, 0
					, (int) (ow * nx)
					, (int) (oh * nx));

		}
		
		return enabled;
	}	
	
	/**
	 * Consumes the event whenever the gesture detector reports it handled; otherwise normal
	 * ImageView handling runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev){
		if(gestureDetector.onTouchEvent(ev)){
			return true;
		}else{
			return super.onTouchEvent(ev);
		}
	}
	
	 @Override
	    public boolean onSingleTapConfirmed(MotionEvent ev){
	    	return false;
	    }

	    @Override
	    public boolean onDoubleTap(MotionEvent ev){
	    	return false;
	    }

	    @Override
	    public boolean onDoubleTapEvent(MotionEvent ev){
	    	return false;
	    }
	    
	    /**
	     * Shows the controls, then checks the bottom strip: h is the distance from the bottom
	     * edge, and anything farther away than the edge size is ignored. Inside the strip, w is
	     * the distance from the right edge. Less than the edge size means the bottom-right corner;
	     * more than the width minus the edge size means the bottom-left. For example, with width
	     * 1000 and edge 100, a tap at x=950 gives w=50, the right corner.
	     */
	    @Override
	    public boolean onDown(MotionEvent ev){
	    
	      
	      if (activity == null)
	    	  return false;
	      
	      activity.showControls();
	      
	      float x = ev.getX();
	      float y = ev.getY();
	      
	      float w = activity.getScreenWidth() - x;
	      float h = activity.getScreenHeight() - y;
	      
	      
	      if (h > activity.getEdgeSize())
	    	  return false;
	      
	      if (w < activity.getEdgeSize()) {
	    	  if (reverseTap)
	    		  activity.previousPage();	    	
	    	  else
	    		  activity.nextPage();
		    	  
	    	  return true;
	      }
	      else if (w > activity.getScreenWidth() - activity.getEdgeSize()) {
	    	  if (reverseTap)
	    		  activity.nextPage();    	  
	    	  else
	    		  activity.previousPage();
	    	  

	    	  return true;
	      }
	    
	      return false;
	    }

	    @Override
	    public void onShowPress(MotionEvent ev){
	    
	    }

	    @Override
	    public boolean onSingleTapUp(MotionEvent ev){
	    	return false;
	    }

		@Override
		public boolean onFling(MotionEvent downMotion, MotionEvent lastMotion,
				float xVelocity, float yVelocity) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			 
			
			return false;
		}


		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// A drag changes only matrix, rebuilt on each move from savedMatrix plus the total
			// offset since the down point; bounds shift only at ACTION_UP, with the same clamping.
			// Returning false lets onTouchEvent still run.
			ImageView canvas = (ImageView) v;
		    
			int dx;
			int dy;
		    
			switch(event.getAction()) {
		    
			case MotionEvent.ACTION_DOWN:
				dragState = 1;

				downPoint.set(event.getX(), event.getY());
				// 画像の座標を保存
				savedMatrix.set(matrix);
				break;
				
			case MotionEvent.ACTION_MOVE:
		        if (dragState != 1) break;
		        
		        movePoint.set(event.getX(), event.getY());
		         
		        // 保存した座標に戻す
		        matrix.set(savedMatrix);
		                 
		        // 現在地から移動ポイント(移動量)を計算
		        dx = (int) (event.getX() - downPoint.x);
		        dy = (int) (event.getY() - downPoint.y);

		        String.valueOf(dx);
		        String.valueOf(dy);
		                 
		        // 移動先ポイントが画像からはみ出なければ移動する
		        if((bounds.right - bounds.left) < canvas.getWidth()){
		        	dx = 0;
		        }
		        else {
					if(dx > 0){ // 右へ移動
						if(bounds.left + dx > 0){
							dx = Math.abs(bounds.left) - 1;
						}
					}
					else{ // 左へ移動
						if(bounds.right + dx < canvas.getWidth()){
							dx = canvas.getWidth() - bounds.right + 1;
						}
					}
		        }
		         
		        // 移動先ポイントが画像からはみ出なければ移動する
		        if((bounds.bottom - bounds.top) < canvas.getHeight()){
		        	dy = 0;
		        }
		        else {
					if(dy > 0){ // 下へ移動
						if(bounds.top + dy > 0){
							dy = Math.abs(bounds.top) - 1;
						}
					}
					else{ // 上へ移動
						if(bounds.bottom + dy < canvas.getHeight()){
							dy = canvas.getHeight() - bounds.bottom + 1;
						}
					}		        	
		        }
		         
		        String.valueOf(dx);		        
		        String.valueOf(dx);
		         
		        matrix.postTranslate(dx, dy);

				// 位置情報に反映させる
		        canvas.setImageMatrix(matrix);
		    	break;
		        
			case MotionEvent.ACTION_UP:
		        if (dragState == 1) {
		            dx = (int) (event.getX() - downPoint.x);
		            dy = (int) (event.getY() - downPoint.y);

					 if((bounds.right - bounds.left) < canvas.getWidth()){
						 dx = 0;
					 }
					 else {
						 if (dx > 0){ // 右へ移動
							 if (bounds.left + dx > 0){
								 dx = Math.abs(bounds.left) - 1;
							 }
						 }
						 else{ // 左へ移動
							 if(bounds.right + dx < canvas.getWidth()){
								 dx = canvas.getWidth() - bounds.right + 1;
							 }
						 }
					 }

					 // Committing the clamped offset to bounds makes later drags clamp against the
					 // moved image.
					 bounds.left += dx;
					 bounds.right += dx;
					 
					
					 if ((bounds.bottom - bounds.top) < canvas.getHeight()){
						 dy = 0;
					 }
					 else {
						 if(dy > 0){ // 下へ移動
							 if (bounds.top + dy > 0){
								 dy = Math.abs(bounds.top) - 1;
							 }
						 }
						 else{ // 上へ移動
							 if(bounds.bottom + dy < canvas.getHeight()){
								 dy = canvas.getHeight() - bounds.bottom + 1;
							 }		                 
						 }		        	
					 }
									 
					 bounds.top += dy;
					 bounds.bottom += dy;

					 String.valueOf(bounds.left);
					 String.valueOf(bounds.top);
					 String.valueOf(bounds.right);
					 String.valueOf(bounds.bottom);
		        }

		        dragState = 0;
		    	break;
			}	 				
			return false;
		}

}
