package jp.pelrerex.hotplayer.ui;

import android.app.Dialog;

/**
 * 空のダイアログ
 */
public final class EmptyDialog extends Dialog {
	/**
	 * コンストラクタ
	 */
	protected EmptyDialog() {
		// Passes a null context. The constructor is protected in a final class, so only this
		// package can create one.
		super(null);
	}
}
