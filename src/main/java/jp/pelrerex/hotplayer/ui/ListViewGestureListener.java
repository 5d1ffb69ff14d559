/*
 * Treats a scroll gesture as vertical list scrolling when the vertical distance outweighs the
 * horizontal one.
 */
package jp.pelrerex.hotplayer.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * リストビューのジェスチャー
 */
final class ListViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	/**
	 * リストビュー
	 */
	final ListViewEx listView;

	/**
	 * コンストラクタ
	 * 
	 * @param listView
	 *            リストビュー
	 */
	ListViewGestureListener(ListViewEx listView) {
		this.listView = listView;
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
