package jp.pelrerex.hotplayer;

import android.view.View;

/**
 * Button handler that calls the activity's nextPage.
 */
final class BackClickListener
  implements View.OnClickListener
{
  final ComicViewActivity activity;
  
  BackClickListener(ComicViewActivity paramComicViewActivity)
  {
    this.activity =  paramComicViewActivity;
  }
  
  public final void onClick(View paramView)
  {
	this.activity.nextPage();
  }
}
