package jp.pelrerex.hotplayer;

import jp.pelrerex.hotplayer.ui.DialogEx;

final class ErrorDialogRunnable3 implements Runnable {
	final DelayedErrorRunnable waiter;

	ErrorDialogRunnable3(DelayedErrorRunnable waiter) {
		this.waiter = waiter;
	}

	/**
	 * Builds a dialog, so it must run on the thread behind mainHandler; statusText must already
	 * hold the load error text.
	 */
	@Override
	public final void run() {
        DialogEx.Builder builder = new DialogEx.Builder(waiter.errorHandler.videoActivity);
        builder.setTitle("プレイヤーエラー").setMessage("ファイルの読み込みエラーが発生しました。アプリを終了します。\n\n" + waiter.errorHandler.videoActivity.statusText).setPositiveButton("終了", new FinishActivityClickListener(this)).show();
	}
}
