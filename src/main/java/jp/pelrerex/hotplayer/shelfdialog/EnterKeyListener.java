/*
 * Key handler on the add-shelf name field that clicks the given button when Enter is released.
 */
package jp.pelrerex.hotplayer.shelfdialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

/**
 * Enterキーを押したことを通知するためのリスナ.
 * 
 */
final class EnterKeyListener implements View.OnKeyListener {

	/** 通知を受け取るボタン */
	final Button button;

	/**
	 * コンストラクタ.
	 * 
	 * @param button
	 *            通知を受け取るボタン
	 */
	EnterKeyListener(Button button) {
		super();
		this.button = button;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			// Keyを離したとき
			if (event.getAction() == KeyEvent.ACTION_UP) {
				// ボタンをクリックしたことにする
				button.performClick();
			}
			// Enter down is consumed too, so the field never handles it; other keys pass on.
			return true;
		}
		return false;
	}

}
