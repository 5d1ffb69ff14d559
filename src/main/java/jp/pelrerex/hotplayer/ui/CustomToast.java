/*
 * Builds a Toast whose view is inflated from the toast_ex layout, with the given text placed in
 * its message TextView. The private constructor leaves makeCustomToast as the only way to get one,
 * and the caller still has to call show() on the result.
 */
package jp.pelrerex.hotplayer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import jp.pelrerex.hotplayer.R;

/**
 * カスタムメッセージ表示
 */
public final class CustomToast extends Toast {
	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            Context
	 */
	private CustomToast(Context context) {
		super(context);
	}

	/**
	 * カスタムトーストの生成
	 * 
	 * @param context
	 *            Context
	 * @param text
	 *            メッセージ
	 * @param duration
	 *            表示時間
	 * @return 生成したカスタムトースト
	 */
	public static Toast makeCustomToast(final Context context, final CharSequence text, final int duration) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		CustomToast customToast = new CustomToast(context);
		customToast.setDuration(duration);
		View view = inflater.inflate(R.layout.toast_ex, null);
		// A null text leaves whatever the layout defines in the message view.
		if (text != null) {
			((TextView) view.findViewById(R.id.message)).setText(text);
		}
		customToast.setView(view);
		return customToast;
	}
}
