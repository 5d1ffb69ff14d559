/*
 * Switches the main list to comic items when the comic mini-tab is clicked. A click while comics
 * are already shown does nothing, so the list is not reloaded.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class ComicTabClickListener
  implements View.OnClickListener
{
  final MainActivity activity;
  
  ComicTabClickListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    if (!this.activity.showType.equals("comic"))
    {
      this.activity.updateMiniTabs(R.id.minitab_comic);
      MainActivity.refreshList(this.activity, "comic");
    }
  }
}
