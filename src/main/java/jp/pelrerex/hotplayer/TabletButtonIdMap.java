package jp.pelrerex.hotplayer;

import java.util.HashMap;

/**
 * Maps each of the activity's ten key fields to its grid view id. Keys that compare equal
 * collapse into one entry, and the last put wins.
 */
final class TabletButtonIdMap extends HashMap {
    final ComicMultiTouchTabletViewActivity activity;

    TabletButtonIdMap(ComicMultiTouchTabletViewActivity multiTouchtabletviewactivity) {
        activity = multiTouchtabletviewactivity;
        put(multiTouchtabletviewactivity.topLeftKey, R.id.top_left);
        put(multiTouchtabletviewactivity.topCenterKey, R.id.top_center);
        put(multiTouchtabletviewactivity.topRightKey, R.id.top_right);
        put(multiTouchtabletviewactivity.centerLeftKey, R.id.center_left);
        put(multiTouchtabletviewactivity.centerCenterKey, R.id.center_center);
        put(multiTouchtabletviewactivity.centerRightKey, R.id.center_right);
        put(multiTouchtabletviewactivity.bottomLeftKey, R.id.bottom_left);
        put(multiTouchtabletviewactivity.bottomCenterKey, R.id.bottom_center);
        put(multiTouchtabletviewactivity.bottomRightKey, R.id.bottom_right);
        put(multiTouchtabletviewactivity.bottomCenterLeftKey, R.id.bottom_center_left);
    }
}
