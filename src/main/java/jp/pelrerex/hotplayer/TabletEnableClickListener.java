/*
 * Click handler that calls showList(true) on the activity, whatever view was clicked;
 * TabletDisableClickListener makes the matching false call.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class TabletEnableClickListener implements android.view.View.OnClickListener {
    final ComicMultiTouchTabletViewActivity activity;

    TabletEnableClickListener(ComicMultiTouchTabletViewActivity multiTouchtabletviewactivity) {
        activity = multiTouchtabletviewactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showList(true);
    }
}
