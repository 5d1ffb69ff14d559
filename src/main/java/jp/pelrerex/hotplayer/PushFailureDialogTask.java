/*
 * Runs on the handler's thread after a failed push status change. It closes the progress dialog
 * held by the listener, shows a failure dialog and resets the switch to the client's current
 * status.
 */
package jp.pelrerex.hotplayer;

import jp.pelrerex.hotplayer.ui.DialogEx;

final class PushFailureDialogTask implements Runnable {
	PushFailureDialogTask(final PushFailureTask pushFailureTask) {
		task = pushFailureTask;
	}

	final PushFailureTask task;

	@Override
	public final void run() {
		task.listener.builder.dismiss();
		DialogEx.Builder builder = new DialogEx.Builder(task.listener.context);
		builder.setTitle("プッシュ通知設定エラー");
		builder.setMessage("設定の変更に失敗しました");
		builder.setPositiveButton("閉じる", null);
		builder.show();

		//リスナーをいったん空にして再設定することによって、そのあと表示状態を強制変更してもリスナーが発動しないように。
		task.listener.activity.pushSwitch.setOnCheckedChangeListener(null);
		task.listener.activity.pushSwitch.setChecked(task.listener.activity.pushClient.getPushRecieveStatus());
		// Reattaches the activity's own listener, not null, so later taps are handled again.
		task.listener.activity.pushSwitch.setOnCheckedChangeListener(task.listener.activity.pushSwitchListener);
	}
}
