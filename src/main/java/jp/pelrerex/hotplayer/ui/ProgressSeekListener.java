/*
 * Connects the controller's seek bar to the player. Starting a drag pauses a playing player and
 * stops progress updates, moving the thumb seeks and updates the time label, and stopping restarts
 * playback and the updates. The shared controller fields dragging and orientationLocked carry
 * state across the three callbacks.
 */
package jp.pelrerex.hotplayer.ui;

import android.widget.SeekBar;

/**
 * 進捗シークバーのリスナー
 */
final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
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
	ProgressSeekListener(MediaControllerEx controller) {
		this.controller = controller;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (!controller.isShowing()) {
			// Do nothing
			return;
		}

		if (!controller.dragging) {
			// Do nothing
			return;
		}

		if (!fromUser) {
			// We're not interested in programmatically generated changes to
			// the progress bar's position.
			return;
		}

		long duration = controller.player.getDuration();
		// Progress is read in thousandths of the duration; for example, duration 120000 and
		// progress 250 give 30000 ms. Long arithmetic keeps duration times progress from
		// overflowing an int.
		long newposition = (duration * progress) / 1000L;
		controller.player.seekTo((int) newposition);

		// hasHours on the duration picks which formatter is used for the label.
		if (MediaControllerEx.hasHours((int) duration)) {
			if (controller.currentTimeView != null) {
				controller.currentTimeView.setText(controller.formatTimeWithHours((int) newposition));
			}
		} else {
			if (controller.currentTimeView != null) {
				controller.currentTimeView.setText(controller.formatTime((int) newposition));
			}
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar bar) {
		if (!controller.isShowing()) {
			// When hidden, the work is handed to onSeekWhileHidden and dragging stays false, so
			// onProgressChanged ignores the moves.
			controller.onSeekWhileHidden();
			return;
		}

		// シーク中は表示し続ける
		controller.show(3600000, false);
		if (controller.player.isPlaying()) {
			// シーク中は再生を一時停止する
			controller.player.pause();
			// orientationLocked records that this drag paused playback, so stopping restarts the
			// player only in that case.
			controller.orientationLocked = true;
		}
		controller.dragging = true;

		// シーク中は進捗表示の更新を止める
		controller.handler.removeMessages(2);
	}

	@Override
	public final void onStopTrackingTouch(SeekBar bar) {
		if (!controller.isShowing()) {
			// While hidden, the controller is shown again only if seekedByUser is set.
			if (controller.seekedByUser) {
				controller.showDefault();
			}
			return;
		}

		if (!controller.dragging) {
			// Do nothing
			return;
		}

		controller.dragging = false;
		if (controller.orientationLocked) {
			// シーク開始時に一時停止していた再生を再開する
			controller.orientationLocked = false;
			controller.player.start();
		}

		controller.updateProgress();
		controller.updatePlayPauseButton();
		controller.show(3000, false);

		// 進捗表示の更新を再開する
		controller.handler.sendEmptyMessage(2);

	}
}
