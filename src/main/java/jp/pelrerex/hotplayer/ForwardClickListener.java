package jp.pelrerex.hotplayer;

import android.view.View;

/**
 * Button handler that calls the activity's previousPage.
 */
final class ForwardClickListener
  implements View.OnClickListener
{
  final ComicViewActivity activity;
  
  ForwardClickListener(ComicViewActivity paramComicViewActivity)
  {
    this.activity =  paramComicViewActivity;
  }
  
  public final void onClick(View paramView)
  {
    this.activity.previousPage();
  }
}
