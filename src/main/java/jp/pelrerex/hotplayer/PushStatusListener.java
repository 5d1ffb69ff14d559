/*
 * Callback for a push status change that picks the follow-up by outcome: a failure starts
 * PushFailureTask and a success starts PushSuccessTask, each on a new thread. The Handler is
 * created inside the callback, so it binds to the calling thread's Looper, and the later dialog
 * work runs there.
 */
package jp.pelrerex.hotplayer;

import android.content.Context;
import android.os.Handler;

import biz.appvisor.push.android.sdk.ChangePushStatusListener;

import jp.pelrerex.hotplayer.ui.DialogEx;

final class PushStatusListener implements ChangePushStatusListener {
	PushStatusListener(final SettingActivity settingActivity,
			final DialogEx.Builder dialogBuilder,
			final Context dialogContext) {
		activity = settingActivity;
		builder = dialogBuilder;
		context = dialogContext;
	}

	final SettingActivity activity;
	final DialogEx.Builder builder;
	final Context context;

	@Override
	public final void changeStatusFailed(boolean pushRecieveStatus) {
		Handler handler = new Handler();
		Thread thread = new Thread(new PushFailureTask(this, handler));
		thread.start();
	}

	@Override
	public final void changeStatusSucceeded(boolean pushRecieveStatus) {
		Handler handler = new Handler();
		Thread thread = new Thread(new PushSuccessTask(this, handler));
		thread.start();
	}
}
