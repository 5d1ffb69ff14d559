/*
 * Maps each of the activity's nine key fields to the id of its grid view, three rows of three.
 * Keys that compare equal collapse into one HashMap entry, with the last put winning, so the map
 * can hold fewer than nine entries.
 */
package jp.pelrerex.hotplayer;

import java.util.HashMap;

final class ViewButtonIdMap extends HashMap {
    final ComicMultiTouchViewActivity activity;

    ViewButtonIdMap(ComicMultiTouchViewActivity multiTouchviewactivity) {
        activity = multiTouchviewactivity;
        put(multiTouchviewactivity.TOP_LEFT, R.id.top_left);
        put(multiTouchviewactivity.TOP_CENTER, R.id.top_center);
        put(multiTouchviewactivity.TOP_RIGHT, R.id.top_right);
        put(multiTouchviewactivity.CENTER_LEFT, R.id.center_left);
        put(multiTouchviewactivity.CENTER_CENTER, R.id.center_center);
        put(multiTouchviewactivity.CENTER_RIGHT, R.id.center_right);
        put(multiTouchviewactivity.BOTTOM_LEFT, R.id.bottom_left);
        put(multiTouchviewactivity.BOTTOM_CENTER, R.id.bottom_center);
        put(multiTouchviewactivity.BOTTOM_RIGHT, R.id.bottom_right);
    }
}
