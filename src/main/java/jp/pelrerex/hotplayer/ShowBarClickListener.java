package jp.pelrerex.hotplayer;

import android.view.View;

/**
 * Shows the page list; HideBarClickListener passes false instead.
 */
final class ShowBarClickListener
  implements View.OnClickListener
{
  final ComicViewActivity activity;
  
  ShowBarClickListener(ComicViewActivity paramComicViewActivity)
  {
    this.activity =  paramComicViewActivity;
  }
  
  public final void onClick(View paramView)
  {
    this.activity.showPageList(true);
  }
}
