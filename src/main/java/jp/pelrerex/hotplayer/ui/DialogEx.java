package jp.pelrerex.hotplayer.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.concurrent.Semaphore;

import jp.pelrerex.hotplayer.R;

public final class DialogEx extends Dialog {

	/**
	 * シングルトンのsemaphore用変数
	 */
	private static final Semaphore lock = new Semaphore(1, true);
	public static View view;
	private Handler uiHandler = new ProgressHandler(this);
	private Handler dismissHandler = new SpeedHandler(this);

	public DialogEx(Context context) {
		super(context, R.style.Dialog);
	}

	public final void sendMessage(int speed) {
		uiHandler.sendMessage(Message.obtain(uiHandler, 0, Integer.valueOf(speed)));
	}

	@Override
	public final void dismiss() {
		super.dismiss();
	}

}
