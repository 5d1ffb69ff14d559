/*
 * Click handler that calls previousPage on the comic viewer activity it was built with.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class ForwardClickListener
  implements View.OnClickListener
{
  final ComicViewActivity activity;
  
  ForwardClickListener(ComicViewActivity activity)
  {
    this.activity =  activity;
  }
  
  public final void onClick(View view)
  {
    this.activity.previousPage();
  }
}
