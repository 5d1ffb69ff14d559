package jp.pelrerex.hotplayer.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * 空のダイアログ
 */
public final class EmptyDialog extends Dialog {
	/**
	 * コンストラクタ
	 */
	protected EmptyDialog(Context context) {
		// The constructor is protected in a final class, so only this package can create one.
		super(context);
	}
}
