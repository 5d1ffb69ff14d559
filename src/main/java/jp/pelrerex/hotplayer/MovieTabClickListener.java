/*
 * Switches the main list to movie items when the movie mini-tab is clicked. A click while movies
 * are already shown does nothing, so the list is not reloaded.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class MovieTabClickListener
  implements View.OnClickListener
{
  final MainActivity activity;
  
  MovieTabClickListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    if (!this.activity.showType.equals("movie"))
    {
      this.activity.updateMiniTabs(R.id.minitab_movie);
      MainActivity.refreshList(this.activity, "movie");
    }
  }
}
