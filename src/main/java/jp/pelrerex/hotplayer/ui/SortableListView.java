/*
 * Lets the rows of a ListView be reordered by drag and drop. After enableSort, a press on a row
 * copies it into a bitmap shown in a floating window; each move places that image at the finger
 * and scrolls near the edges; release or cancel removes it. Positions go through the SortCallback:
 * onDragStart on press, onDragMove on each move and onDrop on release. Sorting has to be enabled
 * again for each drag, because stopDrag turns it off.
 */
package jp.pelrerex.hotplayer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * ソート可能なListViewクラス<br>
 * ListViewのドラッグ＆ドロップにてアイテムのソートが可能です
 */
public class SortableListView extends ListView {
	/**
	 * 画像のConfig設定
	 */
	private static final Bitmap.Config dragBitmapConfig = Bitmap.Config.ARGB_8888;

	/**
	 * ソート実行可否
	 */
	private boolean sortEnabled = false;

	/**
	 * ドラッグ実行中
	 */
	private boolean dragging = false;

	/**
	 * ソートコールバック処理
	 */
	private SortCallback sortCallback = new DefaultSortCallback();

	/**
	 * ドラッグ時のビュー背景色
	 */
	private int overlayColor = Color.argb(128, 255, 255, 255);

	/**
	 * ドラッグ画像のレイアウト
	 */
	private WindowManager.LayoutParams dragLayoutParams = null;

	/**
	 * ドラッグ時画像
	 */
	private Bitmap dragBitmap = null;

	/**
	 * ドラッグ時ビュー
	 */
	private ImageView dragView = null;

	/**
	 * ドラッグ開始時位置
	 */
	private int dragPosition = INVALID_POSITION;

	/**
	 * ドラッグ開始時イベント
	 */
	private MotionEvent downEvent;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 *            Context
	 */
	public SortableListView(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ
	 *
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 */
	public SortableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * コンストラクタ
	 *
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 * @param defStyle
	 *            スタイル
	 */
	public SortableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * イベント座標にあるリスト位置を取得
	 *
	 * @param motionEvent
	 *            ドラッグ時のイベント
	 * @return リスト位置
	 */
	private int getPositionAt(MotionEvent motionEvent) {
		// pointToPosition returns INVALID_POSITION (-1) when no row is under the point.
		return pointToPosition((int) motionEvent.getX(), (int) motionEvent.getY());
	}

	/**
	 * リスト位置に対応する子Viewを取得
	 *
	 * @param position
	 *            位置
	 * @return 子View
	 */
	private View getChildForPosition(int position) {
		// Children exist only for visible rows, so position 12 with first visible 10 maps to child
		// 2, and an off-screen position gives null.
		return getChildAt(position - getFirstVisiblePosition());
	}

	/**
	 * ドラッグ終了<br>
	 * ドロップ実施時はソートコールバック処理を呼び出します
	 *
	 * @param dropMotionEvent
	 *            MotionEvent
	 * @param doDrop
	 *            ドロップ実施可否
	 * @return boolean 処理された場合はtrue
	 */
	private boolean stopDrag(MotionEvent dropMotionEvent, boolean doDrop) {
		// This is cleared first, even when no drag was running, so later presses go to ListView
		// until enableSort is called again.
		sortEnabled = false;

		if (!dragging) {
			return false;
		}

		// The drop target is the row under the release point, which is -1 outside any row.
		if (doDrop && sortCallback != null) {
			// ドロップを試みる
			sortCallback.onDrop(dragPosition, getPositionAt(dropMotionEvent));
		}
		dragging = false;

		// ドラッグ中時の画像を破棄
		if (dragView != null) {
			getWindowManager().removeView(dragView);
			dragView = null;
			dragBitmap = null;
			// Returns true only when an overlay was removed, so the release is consumed; otherwise
			// ListView handles it.
			return true;
		}

		return false;
	}

	/**
	 * WindowManagerの取得
	 *
	 * @return WindowManager
	 */
	private WindowManager getWindowManager() {
		return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * ドラッグ中時の画像位置計算
	 *
	 * @param y
	 *            位置
	 */
	private void updateOverlayY(int y) {
		// 画像位置をドラッグ位置に合わせて移動します
		dragLayoutParams.y = getTop() + y - 32;
	}

	/**
	 * ドラッグ実施
	 *
	 * @param motionEvent
	 *            MotionEvent
	 * @return 処理された場合はtrue
	 */
	private boolean dragMove(MotionEvent motionEvent) {
		// Without an active drag and an overlay, the move is left to ListView.
		if (!dragging || dragView == null) {
			return false;
		}

		int x = (int) motionEvent.getX();
		int y = (int) motionEvent.getY();

		// スクロール判定に使う境界
		int totalHeight = getHeight();
		// With a height of 900, the edge zone is 225, the quick zone is 100, and y 450 is used to
		// find the middle row.
		int absUpwardScrollBoundary = totalHeight / 2;
		int absDownwardScrollBoundary = totalHeight / 4;
		int absDownwardQuickScrollBoundary = totalHeight / 9;

		// スクロールのタイミング
		long scrollDelay = 500L;

		long totalDownTime = motionEvent.getEventTime() - motionEvent.getDownTime();
		int scrollDelta = 0;

		// スクロールする量
		int quickScrollDelta = 25;
		int minScrollDelta = 8;

		// Auto-scroll starts only once the finger has been down for 500 ms, so the first dragMove
		// of a press, with 0 ms elapsed, never scrolls.
		if (totalDownTime >= scrollDelay) {
			// 上下でのスクロール処理
			if (y < absDownwardScrollBoundary) {
				// With a height of 900, y 80 scrolls by -25, y 150 by -8, y 700 by +8 and y 850 by
				// +25; y 400 does not scroll.
				if (y < absDownwardQuickScrollBoundary) {
					scrollDelta = -quickScrollDelta;
				} else {
					scrollDelta = -minScrollDelta;
				}
			} else if (y > totalHeight - absDownwardScrollBoundary) {
				if (y > totalHeight - absDownwardQuickScrollBoundary) {
					scrollDelta = quickScrollDelta;
				} else {
					scrollDelta = minScrollDelta;
				}
			}
		}

		if (scrollDelta != 0) {
			// 画面中央の項目を基準にスクロール移動する
			int msp = pointToPosition(0, absUpwardScrollBoundary);
			if (msp == ListView.INVALID_POSITION) {
				// If the middle point falls between rows, a point lower by the divider height plus
				// 64 is tried.
				msp = pointToPosition(0, absUpwardScrollBoundary + getDividerHeight() + 64);
			}

			View touchedView = getChildForPosition(msp);
			if (touchedView != null) {
				int pos = touchedView.getTop();
				// A delta of 25 puts the probed row 25 px higher, which brings rows below into
				// view; a negative delta does the reverse.
				setSelectionFromTop(msp, pos - scrollDelta);
			}
		}

		if (dragView.getHeight() < 0) {
			dragView.setVisibility(View.INVISIBLE);
		} else {
			dragView.setVisibility(View.VISIBLE);
		}

		// The overlay's y becomes the list top plus the finger y minus 32; for example, top 50 and
		// y 200 give 218.
		updateOverlayY(y);

		// ドラッグ画像をドラッグ位置に合わせて移動
		getWindowManager().updateViewLayout(dragView, dragLayoutParams);

		if (sortCallback != null) {
			// ドラッグした位置を適用
			dragPosition = sortCallback.onDragMove(dragPosition, pointToPosition(x, y));
		}
		return true;
	}

	/**
	 * ソートを有効にします
	 */
	public final void enableSort() {
		sortEnabled = true;
	}

	/**
	 * ソートの処理
	 *
	 * @param cb
	 *            SortCallback ドラッグ中、ドラッグ位置、ドラッグ終了時の処理
	 */
	public final void setSortCallback(SortCallback cb) {
		sortCallback = cb;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Until enableSort is called, every event goes straight to ListView.
		if (!sortEnabled) {
			return super.onTouchEvent(event);
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The press event is kept so dragMove can place the overlay from it right away.
				downEvent = event;
				dragPosition = getPositionAt(downEvent);
				if (dragPosition >= 0) {
					dragging = true;
					// The position came from a hit on a visible row, so this child exists.
					View v = getChildForPosition(dragPosition);

					Canvas canvas = new Canvas();
					WindowManager wm = getWindowManager();

					// The row is drawn into an ARGB_8888 bitmap of its own size; the overlay shows
					// this copy, not the row.
					dragBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), dragBitmapConfig);
					canvas.setBitmap(dragBitmap);
					v.draw(canvas);

					// An overlay left from an earlier drag is removed before the new one is added.
					if (dragView != null) {
						wm.removeView(dragView);
					}

					// ドラッグ画像のレイアウト構成
					if (dragLayoutParams == null) {
						dragLayoutParams = new WindowManager.LayoutParams();
						dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
						dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
						dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
						// Because the overlay is neither focusable nor touchable, it takes no
						// input, and the moves keep reaching this list.
						dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
						dragLayoutParams.format = PixelFormat.TRANSLUCENT;
						dragLayoutParams.windowAnimations = 0;
						dragLayoutParams.x = getLeft();
						dragLayoutParams.y = getTop();
					}

					// ドラッグ画像設定
					dragView = new ImageView(getContext());
					dragView.setBackgroundColor(overlayColor);
					dragView.setImageBitmap(dragBitmap);

					// ドラッグ画像表示・開始位置を計算
					wm.addView(dragView, dragLayoutParams);

					if (sortCallback != null) {
						// The callback may change the start position, and its result becomes the
						// from value for later moves.
						dragPosition = sortCallback.onDragStart(dragPosition);
					}

					// Places the overlay at the press point at once; with no time elapsed, this
					// call cannot scroll.
					dragMove(downEvent);
				}
				break;
			case MotionEvent.ACTION_MOVE:

				if (dragMove(event)) {
					// ドラッグ中の画像移動ができていた場合、処理終了
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Release tries a drop; cancel or outside ends the drag without one.
				if (stopDrag(event, true)) {
					// ドロップした位置へ表示する場合
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				if (stopDrag(event, false)) {
					return true;
				}
				break;
		}

		// Events that are not consumed, including the press that started a drag, also reach
		// ListView.
		return super.onTouchEvent(event);
	}

	@Override
	public void setBackgroundColor(int color) {
		// super is not called, so this sets only the drag overlay's tint and leaves the list's own
		// background unchanged.
		overlayColor = color;
	}

}
