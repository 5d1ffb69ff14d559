/*
 * Click handler that hides the page list by calling showPageList with false on the comic viewer.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class HideBarClickListener
  implements View.OnClickListener
{
  final ComicViewActivity activity;
  
  HideBarClickListener(ComicViewActivity activity)
  {
    this.activity =  activity;
  }
  
  public final void onClick(View view)
  {
    this.activity.showPageList(false);
  }
}
