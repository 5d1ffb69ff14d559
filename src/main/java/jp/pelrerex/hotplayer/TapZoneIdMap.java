/*
 * HashMap from the activity's nine tap-zone objects to their layout view ids, filled once in the
 * constructor.
 */
package jp.pelrerex.hotplayer;

import java.util.HashMap;

final class TapZoneIdMap extends HashMap {
	final ComicGLSurfaceViewActivity activity;
	TapZoneIdMap(ComicGLSurfaceViewActivity activity) {
		this.activity = activity;
		// The zone fields must be set before this map is built, because the keys are their values
		// at that moment. If two zones are equal, the later put replaces the earlier id.
		put(this.activity.topLeftZone, Integer.valueOf(R.id.top_left));
		put(this.activity.topCenterZone, Integer.valueOf(R.id.top_center));
		put(this.activity.topRightZone, Integer.valueOf(R.id.top_right));
		put(this.activity.centerLeftZone, Integer.valueOf(R.id.center_left));
		put(this.activity.centerCenterZone, Integer.valueOf(R.id.center_center));
		put(this.activity.centerRightZone, Integer.valueOf(R.id.center_right));
		put(this.activity.bottomLeftZone, Integer.valueOf(R.id.bottom_left));
		put(this.activity.bottomCenterZone, Integer.valueOf(R.id.bottom_center));
		put(this.activity.bottomRightZone, Integer.valueOf(R.id.bottom_right));
	}
}
