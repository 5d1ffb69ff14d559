/*
 * Delete-button handler for a bookmark row. It deletes the bookmark at the captured position's
 * seconds for the activity's videoId, then rebuilds the list through makeList(false).
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class BookmarkDeleteClickListener implements View.OnClickListener {
	final BookmarkAdapter adapter;

	final int position;

	BookmarkDeleteClickListener(BookmarkAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.videoActivity.deleteBookmark(adapter.videoActivity.videoId,
								((Integer)adapter.bookmarkTimes.get(position)).intValue());
		adapter.videoActivity.makeList(false);
	}
}
