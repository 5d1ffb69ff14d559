/*
 * Click handler that toggles a bookmark on the activity's current page. A comicId of 0 only shows
 * the E0018 toast. Otherwise isMarked chooses between adding and removing, and each branch shows
 * its own toast and relabels bookmarkToggleButton.
 */
package jp.pelrerex.hotplayer;

import android.view.View;
import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.ui.CustomToast;

final class TabletBookmarkClickListener implements android.view.View.OnClickListener {
    final ComicMultiTouchTabletViewActivity activity;

    TabletBookmarkClickListener(ComicMultiTouchTabletViewActivity multiTouchtabletviewactivity) {
        activity = multiTouchtabletviewactivity;
    }

    @Override
    public final void onClick(View view) {
        // A comicId of 0 stops here, before isMarked or any list call runs.
        if (activity.comicId == 0L) {
            CustomToast.makeCustomToast(activity.getApplicationContext(), ResourceHelper.getStringResource(view.getContext(), R.string.E0018), 0x00).show();
            return;
        }
        // Each branch makes its list call, toast and label change together, so the label follows
        // the state that was just written, not any earlier label.
        if (!activity.isMarked(activity.comicId, activity.currentPage)) {
            activity.addToHistory(activity.comicId, activity.currentPage);
            CustomToast.makeCustomToast(activity.getApplicationContext(), ResourceHelper.getStringResource(view.getContext(), R.string.I0008), 0x00).show();
            activity.bookmarkToggleButton.setText("\u3057\u304a\u308a\u3092\u5916\u3059");
            return;
        } else {
            activity.removeFromList(activity.comicId, activity.currentPage);
            CustomToast.makeCustomToast(activity.getApplicationContext(), ResourceHelper.getStringResource(view.getContext(), R.string.I0009), 0x00).show();
            activity.bookmarkToggleButton.setText("\u3057\u304a\u308a\u3092\u631f\u3080");
            return;
        }
    }
}
