/*
 * Click handler that calls showGalleryList(false) on the activity, whatever view was clicked;
 * ViewEnableClickListener makes the true call.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class ViewDisableClickListener implements android.view.View.OnClickListener {
    final ComicMultiTouchViewActivity activity;

    ViewDisableClickListener(ComicMultiTouchViewActivity multiTouchviewactivity) {
        activity = multiTouchviewactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showGalleryList(false);
    }
}
