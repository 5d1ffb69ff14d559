/*
 * Focus handler for the rename dialog's name field that, on gaining focus, asks the dialog window
 * to keep the soft keyboard visible.
 */
package jp.pelrerex.hotplayer.shelfdialog;

import android.view.View;
import android.view.WindowManager;

import jp.pelrerex.hotplayer.ui.DialogEx;

/**
 * フォーカスを得るとソフトウェアキーボードを表示するためのリスナ.
 * 
 */
final class SoftInputFocusListener implements View.OnFocusChangeListener {

	/** 通知を受けるダイアログ */
	final DialogEx dialog;

	/**
	 * コンストラクタ
	 * 
	 * @param dialog
	 *            通知を受けるダイアログ
	 */
	SoftInputFocusListener(DialogEx dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// フォーカスを得たときのみキーボード表示
		if (hasFocus) {
			// SOFT_INPUT_STATE_ALWAYS_VISIBLE shows the keyboard when the window gains focus;
			// losing focus leaves it set.
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

}
