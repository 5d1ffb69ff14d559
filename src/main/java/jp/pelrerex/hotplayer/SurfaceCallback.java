/*
 * Toggles a bookmark on the page the renderer currently targets, for the activity's content and
 * user. It reports the result with a short toast and swaps the bookmark button's icon to match the
 * new state. Sample content is refused before any bookmark is read or written.
 */
package jp.pelrerex.hotplayer;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.ui.CustomToast;
import jp.pelrerex.hotplayer.utility.BookmarkStore;

final class SurfaceCallback implements OnClickListener {
	final ComicGLSurfaceViewActivity activity;
	SurfaceCallback(ComicGLSurfaceViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// In sample mode the handler stops here, so BookmarkStore is never touched and currentPage
		// keeps its old value.
		if (activity.isSample) {
			CustomToast.makeCustomToast(activity.getApplicationContext(), ResourceHelper.getStringResource(v.getContext(), R.string.E0018), Toast.LENGTH_SHORT).show();
			return;
		}

		// currentPage is refreshed from the renderer first, so the toggle applies to the page on
		// screen and the activity keeps that index afterwards.
		activity.currentPage = activity.renderer.getTargetIndex();

		// Toggle the bookmark for the current page
		if (BookmarkStore.isBookmarked(v.getContext(), activity.contentId, activity.currentPage)) {
			BookmarkStore.removeBookmark(v.getContext(), activity.contentId, activity.userId, activity.currentPage);
			CustomToast.makeCustomToast(activity.getApplicationContext(), ResourceHelper.getStringResource(v.getContext(), R.string.I0009), Toast.LENGTH_SHORT).show();
			activity.bookmarkButton.setImageResource(R.drawable.add_bookmark_icon);
		} else {
			BookmarkStore.addBookmark(v.getContext(), activity.contentId, activity.userId, activity.currentPage);
			CustomToast.makeCustomToast(activity.getApplicationContext(), ResourceHelper.getStringResource(v.getContext(), R.string.I0008), Toast.LENGTH_SHORT).show();
			activity.bookmarkButton.setImageResource(R.drawable.re_bookmark_icon);
		}
	}
}
