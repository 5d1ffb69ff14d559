/*
 * Click handler that dismisses the dialog held by the shared builder; the add-shelf dialog uses it
 * for its cancel button.
 */
package jp.pelrerex.hotplayer.shelfdialog;

import android.view.View;

import jp.pelrerex.hotplayer.ui.DialogEx;

/**
 * クリックされたときにダイアログを閉じる.
 * 
 */
final class CancelClickListener implements View.OnClickListener {

	/** ダイアログ */
	final DialogEx.Builder builder;

	/**
	 * コンストラクタ
	 * 
	 * @param builder
	 *            ダイアログ
	 */
	CancelClickListener(DialogEx.Builder builder) {
		super();
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		// ダイアログを閉じる
		builder.dismiss();
	}
}
