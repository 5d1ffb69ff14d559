/*
 * Hides the visible controller on the first touch of a gesture.
 */
package jp.pelrerex.hotplayer.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 再生コントローラのタッチリスナー
 */
final class ControllerTouchListener implements View.OnTouchListener {
	/**
	 * コントローラ
	 */
	final MediaControllerEx controller;

	/**
	 * コンストラクタ
	 * 
	 * @param controller
	 *            コントローラ
	 */
	ControllerTouchListener(MediaControllerEx controller) {
		this.controller = controller;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (controller.showing) {
				controller.hide();
			}
		}

		// Returning false leaves the event unconsumed, so the touched view still handles it; only
		// ACTION_DOWN is acted on.
		return false;
	}
}
