/*
 * Play-button handler for a bookmark row. It reads that row's seconds and passes them to
 * VideoActivity.playFrom in milliseconds, so 90 s becomes 90000.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class BookmarkPlayClickListener implements View.OnClickListener {
	final BookmarkAdapter adapter;

	final int position;

	BookmarkPlayClickListener(BookmarkAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		VideoActivity.playFrom(adapter.videoActivity, (((Integer)adapter.bookmarkTimes.get(position)).intValue() * 1000));
	}
}
