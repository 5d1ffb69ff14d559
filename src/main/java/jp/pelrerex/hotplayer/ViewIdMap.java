/*
 * HashMap from each of the nine tap-position keys on ComicViewActivity, three rows by three
 * columns, to the id of the view at that position.
 */
package jp.pelrerex.hotplayer;

import java.util.HashMap;

final class ViewIdMap
  extends HashMap
{
  final ComicViewActivity activity;
  
  ViewIdMap(ComicViewActivity activity)
  {
    // The activity is assigned first because every key is read from its KEY_ fields.
    this.activity = activity;
    put(this.activity.KEY_TOP_LEFT, Integer.valueOf(R.id.top_left));
    put(this.activity.KEY_TOP_CENTER, Integer.valueOf(R.id.top_center));
    put(this.activity.KEY_TOP_RIGHT, Integer.valueOf(R.id.top_right));
    put(this.activity.KEY_CENTER_LEFT, Integer.valueOf(R.id.center_left));
    put(this.activity.KEY_CENTER_CENTER, Integer.valueOf(R.id.center_center));
    put(this.activity.KEY_CENTER_RIGHT, Integer.valueOf(R.id.center_right));
    put(this.activity.KEY_BOTTOM_LEFT, Integer.valueOf(R.id.bottom_left));
    put(this.activity.KEY_BOTTOM_CENTER, Integer.valueOf(R.id.bottom_center));
    put(this.activity.KEY_BOTTOM_RIGHT, Integer.valueOf(R.id.bottom_right));
  }
}
