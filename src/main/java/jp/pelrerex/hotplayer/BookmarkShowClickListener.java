/*
 * Click handler that opens the bookmark list. If the VR video view exists and shows its controls,
 * they are hidden first, and then onBookmarkShow runs.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

import jp.pelrerex.hotplayer.utility.DebugLog;

final class BookmarkShowClickListener implements View.OnClickListener {
	final VideoActivity videoActivity;

	BookmarkShowClickListener(VideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	@Override
	public final void onClick(View v) {
		DebugLog.logTrace("bookmarkShowListener");
		if (videoActivity.vrVideoView != null && videoActivity.vrVideoView.isControlsVisible()) {
			videoActivity.vrVideoView.hideControls();
		}
		VideoActivity.onBookmarkShow(videoActivity);
	}
}
