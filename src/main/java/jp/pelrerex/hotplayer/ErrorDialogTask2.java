package jp.pelrerex.hotplayer;

import jp.pelrerex.hotplayer.ui.DialogEx;

final class ErrorDialogTask2 implements Runnable {
	ErrorDialogTask2(final DelayedErrorDialogTask delayedErrorDialogTask) {
		task = delayedErrorDialogTask;
	}

	final DelayedErrorDialogTask task;

	@Override
	public final void run() {
		DialogEx.Builder builder = new DialogEx.Builder(task.handlerTask.activity);
		builder.setTitle("プレイヤーエラー");
		// The message ends with statusText, which VrEventListener.onLoadError sets to the load
		// error text.
		builder.setMessage("ファイルの読み込みエラーが発生しました。アプリを終了します。\n\n" + task.handlerTask.activity.statusText);
		// The button calls exitApp, not finish, so closing this dialog ends the app.
		builder.setPositiveButton("終了", new ErrorDialogExitListener(this));
		builder.show();
	}
}
