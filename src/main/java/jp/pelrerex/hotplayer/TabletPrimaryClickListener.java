/*
 * Click handler that turns back through the activity's previousSpread, whatever view was clicked;
 * TabletSecondaryClickListener does the forward turn.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class TabletPrimaryClickListener implements android.view.View.OnClickListener {
    final ComicMultiTouchTabletViewActivity activity;

    TabletPrimaryClickListener(ComicMultiTouchTabletViewActivity multiTouchtabletviewactivity) {
        activity = multiTouchtabletviewactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.previousSpread();
    }
}
