/*
 * Click handler that calls showList(false) on the activity, whatever view was clicked;
 * TabletEnableClickListener makes the matching true call.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class TabletDisableClickListener implements android.view.View.OnClickListener {
    final ComicMultiTouchTabletViewActivity activity;

    TabletDisableClickListener(ComicMultiTouchTabletViewActivity multiTouchtabletviewactivity) {
        activity = multiTouchtabletviewactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showList(false);
    }
}
