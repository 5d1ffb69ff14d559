/*
 * Click handler that logs a trace and hands the add-bookmark action to VideoActivity's static
 * onBookmarkAdd for the held activity.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

import jp.pelrerex.hotplayer.utility.DebugLog;

final class BookmarkAddClickListener implements View.OnClickListener {
	final VideoActivity videoActivity;

	BookmarkAddClickListener(VideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	@Override
	public final void onClick(View v) {
		DebugLog.logTrace("bookmarkAddListener");
		VideoActivity.onBookmarkAdd(videoActivity);
	}
}
