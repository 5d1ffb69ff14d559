/*
 * Receives VR video widget events for VideoActivity. Completion goes to onPlaybackCompleted, and
 * every new frame lets the view check its tap count. A load error is saved in statusText and sent
 * to the handler as a message. Clicks do nothing, and display-mode changes and load success are
 * only logged.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;
import android.os.Message;

import com.google.vr.sdk.widgets.video.VrVideoEventListener;

import jp.pelrerex.hotplayer.utility.DebugLog;

final class VideoVrEventListener extends VrVideoEventListener {

	final VideoActivity videoActivity;

	final Handler handler;

	VideoVrEventListener(VideoActivity videoActivity, Handler handler) {
		this.videoActivity = videoActivity;
		this.handler = handler;
	}

	@Override
	public final void onClick() {
	}

	@Override
	public final void onCompletion() {
		DebugLog.logTrace("videoVrView::onCompletion");
		videoActivity.onPlaybackCompleted();
		super.onCompletion();
	}

	@Override
	public final void onDisplayModeChanged(int displayMode) {
		DebugLog.logTrace("onDisplayModeChanged:mode=".concat(String.valueOf(displayMode)));
		super.onDisplayModeChanged(displayMode);
	}

	/**
	 * statusText is set before sending because the error handler and dialog read the text from
	 * there, not from the message.
	 */
	@Override
	public final void onLoadError(String message) {
		videoActivity.statusText = message;
		DebugLog.logError(videoActivity.statusText);
		// The message carries what 0 and obj Integer 0.
		handler.sendMessage(Message.obtain(handler, 0, Integer.valueOf(0)));
	}

	@Override
	public final void onLoadSuccess() {
		DebugLog.logTrace("VrVideoView:onLoadSuccess");
	}

	@Override
	public final void onNewFrame() {
		// checkTapCount runs before the base onNewFrame on every frame.
		videoActivity.vrVideoView.checkTapCount();
		super.onNewFrame();
	}
}
