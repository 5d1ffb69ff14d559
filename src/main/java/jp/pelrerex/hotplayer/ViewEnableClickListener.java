/*
 * Click handler that calls showGalleryList(true) on the activity, whatever view was clicked;
 * ViewDisableClickListener makes the false call.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class ViewEnableClickListener implements android.view.View.OnClickListener {
    final ComicMultiTouchViewActivity activity;

    ViewEnableClickListener(ComicMultiTouchViewActivity multiTouchviewactivity) {
        activity = multiTouchviewactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showGalleryList(true);
    }
}
