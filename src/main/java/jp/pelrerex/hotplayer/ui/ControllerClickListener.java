/*
 * Toggles play and pause on the shared MediaControllerEx when clicked, then calls showDefault on
 * it.
 */
package jp.pelrerex.hotplayer.ui;

import android.view.View;

/**
 * 再生コントローラのクリックリスナー
 */
final class ControllerClickListener implements View.OnClickListener {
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
	ControllerClickListener(MediaControllerEx controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		// The toggle runs first, so showDefault sees the player state after the change.
		controller.doPauseResume();
		controller.showDefault();
	}
}
