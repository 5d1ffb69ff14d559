/*
 * Click handler that toggles a bookmark on the current page of ComicMultiTouchViewActivity. A
 * comicId of 0 only shows the E0018 toast. Otherwise isBookmarked chooses between removing and
 * adding, and each branch shows its own toast and relabels bookmarkButton.
 */
package jp.pelrerex.hotplayer;

import android.view.View;
import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.ui.CustomToast;

final class ViewBookmarkClickListener implements android.view.View.OnClickListener {
    final ComicMultiTouchViewActivity activity;

    ViewBookmarkClickListener(ComicMultiTouchViewActivity multiTouchviewactivity) {
        activity = multiTouchviewactivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.comicId == 0L) {
            CustomToast.makeCustomToast(activity.getApplicationContext(), ResourceHelper.getStringResource(view.getContext(), R.string.E0018), 0x00).show();
            return;
        }
        // A bookmarked page is removed and the button then offers to insert it again; an unmarked
        // page is added and the button then offers removal, so the label always names the opposite
        // action.
        if (activity.isBookmarked(activity.comicId, activity.currentPage)) {
            activity.removeGalleryId(activity.comicId, activity.currentPage);
            CustomToast.makeCustomToast(activity.getApplicationContext(), ResourceHelper.getStringResource(view.getContext(), R.string.I0009), 0x00).show();
            activity.bookmarkButton.setText("しおりを挟む");
            return;
        } else {
            activity.addBookmark(activity.comicId, activity.currentPage);
            CustomToast.makeCustomToast(activity.getApplicationContext(), ResourceHelper.getStringResource(view.getContext(), R.string.I0008), 0x00).show();
            activity.bookmarkButton.setText("しおりを外す");
            return;
        }
    }
}
