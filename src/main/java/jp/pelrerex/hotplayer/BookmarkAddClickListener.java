package jp.pelrerex.hotplayer;

import android.view.View;

import jp.pelrerex.hotplayer.utility.DebugLog;

final class BookmarkAddClickListener implements View.OnClickListener {
	final VideoActivity videoActivity;

	BookmarkAddClickListener(VideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	/**
	 * Refresh after adding so the bookmark markers include the time just stored.
	 */
	@Override
	public final void onClick(View v) {
		DebugLog.logTrace("bookmarkAddListener");
		VideoActivity.addCurrentBookmark(videoActivity);
		videoActivity.vrVideoView.refreshBookmarks();
	}
}
