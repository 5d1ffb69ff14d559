/*
 * Treats a scroll gesture as vertical scrolling when the vertical distance outweighs the
 * horizontal one.
 */
package jp.pelrerex.hotplayer.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * スクロールビューのジェスチャー
 */
final class ScrollViewGestureListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * スクロールビュー
	 */
	final ScrollViewEx scrollView;

	/**
	 * コンストラクタ
	 *
	 * @param scrollView
	 *            スクロールビュー
	 */
	ScrollViewGestureListener(ScrollViewEx scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// For example, distanceY 10 with distanceX 3 returns true; equal distances return false,
		// as does any exception.
		try {
			// 水平方向より垂直方向のスクロール量が多ければリストのスクロールとする
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				return true;
			}
		} catch (Exception e) {
			// Do nothing
		}

		return false;
	}
}
