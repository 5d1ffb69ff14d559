/*
 * Click handler that calls the activity's nextPage, whatever view was clicked;
 * ViewNextClickListener is the one that calls prevPage.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class ViewPrevClickListener implements android.view.View.OnClickListener {
    final ComicMultiTouchViewActivity activity;

    ViewPrevClickListener(ComicMultiTouchViewActivity multiTouchviewactivity) {
        activity = multiTouchviewactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.nextPage();
    }
}
