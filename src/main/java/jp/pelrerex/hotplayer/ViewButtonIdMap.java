package jp.pelrerex.hotplayer;

import java.util.HashMap;

/**
 * Maps each of the activity's nine key fields to its grid view id. Equal keys collapse into one
 * entry, and the last put wins.
 */
final class ViewButtonIdMap extends HashMap {
    final ComicMultiTouchViewActivity activity;

    ViewButtonIdMap(ComicMultiTouchViewActivity multiTouchviewactivity) {
        activity = multiTouchviewactivity;
        put(multiTouchviewactivity.topLeftKey, R.id.top_left);
        put(multiTouchviewactivity.topCenterKey, R.id.top_center);
        put(multiTouchviewactivity.topRightKey, R.id.top_right);
        put(multiTouchviewactivity.centerLeftKey, R.id.center_left);
        put(multiTouchviewactivity.centerCenterKey, R.id.center_center);
        put(multiTouchviewactivity.centerRightKey, R.id.center_right);
        put(multiTouchviewactivity.bottomLeftKey, R.id.bottom_left);
        put(multiTouchviewactivity.bottomCenterKey, R.id.bottom_center);
        put(multiTouchviewactivity.bottomRightKey, R.id.bottom_right);
    }
}
