/*
 * On each message, logs the activity's statusText and starts a thread running
 * DelayedErrorRunnable. That thread gets a Handler bound to this thread's looper, so the error
 * dialog appears about a second later.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;
import android.os.Message;

import jp.pelrerex.hotplayer.utility.DebugLog;

/**
* メッセージのエラーハンドラ
*
*/
final class ErrorMessageHandler extends Handler{

	final VideoActivity videoActivity;

	ErrorMessageHandler(VideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		DebugLog.logError(videoActivity.statusText);
		Handler handler = new Handler();
		Thread thread = new Thread(new DelayedErrorRunnable(this, handler));
		thread.start();
	}
}
