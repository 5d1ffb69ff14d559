/*
 * Click handler for the rename dialog's cancel button; it dismisses the dialog through the builder
 * without changing any shelf.
 */
package jp.pelrerex.hotplayer.shelfdialog;

import android.view.View;

import jp.pelrerex.hotplayer.ui.DialogEx;

/**
 * クリックされたときにダイアログを閉じるリスナ.
 * 
 */
final class RenameCancelClickListener implements View.OnClickListener {

	/** ダイアログ */
	final DialogEx.Builder builder;

	/**
	 * コンストラクタ
	 * 
	 * @param builder
	 *            ダイアログ
	 */
	RenameCancelClickListener(DialogEx.Builder builder) {
		super();
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		// ダイアログを閉じる
		builder.dismiss();
	}
}
