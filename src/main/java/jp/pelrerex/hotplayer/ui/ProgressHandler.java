/*
 * Shows the progress bar inside the static DialogEx.view and sets its value from the message's
 * Integer payload; nothing happens when that view is null or has no progress_bar.
 */
package jp.pelrerex.hotplayer.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import jp.pelrerex.hotplayer.R;

/**
 * 進捗のハンドラ
 */
final class ProgressHandler extends Handler {
	/**
	 * ダイアログ
	 */
	final DialogEx dialog;

	/**
	 * コンストラクタ
	 * 
	 * @param dialog
	 *            ダイアログ
	 */
	ProgressHandler(DialogEx dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if (DialogEx.view == null) {
			return;
		}

		ProgressBar progress = (ProgressBar) DialogEx.view.findViewById(R.id.progress_bar);
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);

			// msg.obj must be an Integer; a null payload fails when it is unboxed.
			progress.setProgress((Integer) msg.obj);
		}
	}
}
