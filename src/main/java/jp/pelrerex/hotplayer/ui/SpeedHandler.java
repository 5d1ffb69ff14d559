/*
 * Shows the speed TextView inside the static DialogEx.view and puts the message's String payload
 * in it; nothing happens when that view is null or has no speed view.
 */
package jp.pelrerex.hotplayer.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import jp.pelrerex.hotplayer.R;

/**
 * 再生速度表示のハンドラ
 */
final class SpeedHandler extends Handler {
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
	SpeedHandler(DialogEx dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if (DialogEx.view == null) {
			return;
		}

		TextView speed = (TextView) DialogEx.view.findViewById(R.id.speed);
		if (speed != null) {
			speed.setVisibility(View.VISIBLE);

			// msg.obj must be a String or null; any other type throws ClassCastException.
			speed.setText((String) msg.obj);
		}
	}
}
