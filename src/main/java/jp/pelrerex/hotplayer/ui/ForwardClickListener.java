/*
 * Moves playback forward by 30 seconds, refreshes the progress display and shows the controller.
 */
package jp.pelrerex.hotplayer.ui;

import android.view.View;

/**
 * 早送りのクリックリスナー
 */
final class ForwardClickListener implements View.OnClickListener {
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
	ForwardClickListener(MediaControllerEx controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		int pos = controller.player.getCurrentPosition();
		// No clamping is done here, so 100000 becomes 130000 even past the duration; seekTo gets
		// the raw value.
		pos += 30000; // milliseconds
		controller.player.seekTo(pos);
		controller.updateProgress();
		controller.showDefault();
	}
}
