/*
 * Click handler that shows the page list by calling showPageList with true on the comic viewer.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class ShowBarClickListener
  implements View.OnClickListener
{
  final ComicViewActivity activity;
  
  ShowBarClickListener(ComicViewActivity activity)
  {
    this.activity =  activity;
  }
  
  public final void onClick(View view)
  {
    this.activity.showPageList(true);
  }
}
