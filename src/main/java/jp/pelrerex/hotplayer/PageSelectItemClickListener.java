/*
 * Jumps to a page picked from a list, shows it, restores rootLayout as the content view and shows
 * the controls again.
 */
package jp.pelrerex.hotplayer;

import android.view.View;
import android.widget.AdapterView;

final class PageSelectItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ComicViewActivity activity;
  final boolean fromList;
 
  PageSelectItemClickListener(ComicViewActivity activity, boolean fromList)
  {
    this.activity = activity;
    this.fromList = fromList;
  }
  
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    if (this.fromList) {
      // From the filtered list, position indexes selectedGalleries and indexOf maps that entry
      // back to its page number in galleries; otherwise position is the page number itself.
      this.activity.currentPage = this.activity.galleries.indexOf(this.activity.selectedGalleries.get(position));
    } else {
      this.activity.currentPage = position;
    }
    this.activity.showCurrentPage();
    this.activity.setContentView(this.activity.rootLayout);
    this.activity.showControls();
  }
}
