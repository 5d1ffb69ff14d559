package jp.pelrerex.hotplayer;

import android.os.Handler;
import android.os.Message;

import com.google.vr.sdk.widgets.video.VrVideoEventListener;

import jp.pelrerex.hotplayer.ui.DialogEx;
import jp.pelrerex.hotplayer.utility.DebugLog;

/**
 * Receives VR video view events for the sample activity; handler is the one that shows the load
 * error dialog.
 */
final class VrEventListener extends VrVideoEventListener {
	VrEventListener(final SampleVideoActivity sampleActivity, final Handler uiHandler) {
		super();

		activity = sampleActivity;
		handler = uiHandler;
	}

	final SampleVideoActivity activity;
	final Handler handler;

	@Override
	public final void onLoadSuccess() {
		DebugLog.logTrace("VrVideoView:onLoadSuccess");
	}

	private DialogEx.Builder dialog = null;

	@Override
	public final void onLoadError(String errorMessage) {
		// The error text must be stored before sending, because the error dialog reads it from
		// statusText.
		activity.statusText = errorMessage;
		DebugLog.logError(activity.statusText);

		// The handler ignores what and obj; any message triggers the dialog.
		handler.sendMessage(Message.obtain(handler, 0, Integer.valueOf(0)));
	}

	/** Called when the VR video view has finished playing the video. */
	@Override
	public final void onCompletion() {
		DebugLog.logTrace("videoVrView::onCompletion");
		// The end of playback closes the sample activity.
		activity.finish();
		super.onCompletion();
	}

	/** Called each time a new frame is to be drawn. */
	@Override
	public final void onNewFrame() {
		// Every frame is forwarded to the view's onFrameUpdate before the base handler runs.
		activity.vrVideoView.checkTapCount();
		super.onNewFrame();
	}

	@Override
	public final void onDisplayModeChanged(int mode) {
		DebugLog.logTrace("onDisplayModeChanged:mode=" + String.valueOf(mode));
		super.onDisplayModeChanged(mode);
	}
}
