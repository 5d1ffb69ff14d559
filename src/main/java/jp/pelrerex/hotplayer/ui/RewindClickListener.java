/*
 * Moves playback back by 30 seconds, refreshes the progress display and shows the controller.
 */
package jp.pelrerex.hotplayer.ui;

import android.view.View;

/**
 * 巻き戻しのクリックリスナー
 */
final class RewindClickListener implements View.OnClickListener {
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
	RewindClickListener(MediaControllerEx controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		int pos = controller.player.getCurrentPosition();
		// No clamping is done here, so 20000 becomes -10000 and seekTo gets the negative value.
		pos -= 30000; // milliseconds
		controller.player.seekTo(pos);
		controller.updateProgress();
		controller.showDefault();
	}
}
