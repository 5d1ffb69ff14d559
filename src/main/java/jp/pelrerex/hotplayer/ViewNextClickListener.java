/*
 * Click handler that calls the activity's prevPage, whatever view was clicked;
 * ViewPrevClickListener is the one that calls nextPage.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class ViewNextClickListener implements android.view.View.OnClickListener {
    final ComicMultiTouchViewActivity activity;

    ViewNextClickListener(ComicMultiTouchViewActivity multiTouchviewactivity) {
        activity = multiTouchviewactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.prevPage();
    }
}
