/*
 * Click handler that turns forward through the activity's nextSpread, whatever view was clicked;
 * TabletPrimaryClickListener does the backward turn.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class TabletSecondaryClickListener implements android.view.View.OnClickListener {
    final ComicMultiTouchTabletViewActivity activity;

    TabletSecondaryClickListener(ComicMultiTouchTabletViewActivity multiTouchtabletviewactivity) {
        activity = multiTouchtabletviewactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.nextSpread();
    }
}
