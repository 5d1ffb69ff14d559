/*
 * Click handler that calls nextPage on the comic viewer activity it was built with.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class BackClickListener
  implements View.OnClickListener
{
  final ComicViewActivity activity;
  
  BackClickListener(ComicViewActivity activity)
  {
    this.activity =  activity;
  }
  
  public final void onClick(View view)
  {
	this.activity.nextPage();
  }
}
