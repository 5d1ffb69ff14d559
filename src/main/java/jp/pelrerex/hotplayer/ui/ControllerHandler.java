/*
 * Does MediaControllerEx timing work on the handler's thread: message 1 hides the controller, and
 * message 2 refreshes progress and reposts itself while the controller shows and the player plays.
 */
package jp.pelrerex.hotplayer.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 再生コントローラのハンドラ
 */
final class ControllerHandler extends Handler {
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
	ControllerHandler(MediaControllerEx controller) {
		this.controller = controller;
	}

	@Override
	public final void handleMessage(Message msg) {
		int pos;
		switch (msg.what) {
			case 1:
				// コントローラを隠す
				controller.hide();
				break;
			case 2:
				// 進捗表示を更新し、再生中なら次の秒の切れ目で再度更新する
				pos = controller.updateProgress();
				// While the seek bar is dragged, nothing is reposted, so the loop stops until
				// message 2 is sent again.
				if (controller.dragging) {
					return;
				}
				if (controller.showing && controller.player.isPlaying()) {
					msg = obtainMessage(2);
					// The delay lines up the next refresh with the next whole second; for example,
					// pos 2350 gives 1000 - 350 = 650 ms.
					sendMessageDelayed(msg, (1000 - (pos % 1000)));
				}
				break;
		}
	}
}
