package jp.pelrerex.hotplayer;

import android.view.View;

/**
 * Hides the page list; ShowBarClickListener passes true instead.
 */
final class HideBarClickListener
  implements View.OnClickListener
{
  final ComicViewActivity activity;
  
  HideBarClickListener(ComicViewActivity paramComicViewActivity)
  {
    this.activity =  paramComicViewActivity;
  }
  
  public final void onClick(View paramView)
  {
    this.activity.showPageList(false);
  }
}
