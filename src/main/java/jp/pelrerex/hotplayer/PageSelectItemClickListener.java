package jp.pelrerex.hotplayer;

import android.view.View;
import android.widget.AdapterView;

final class PageSelectItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ComicViewActivity activity;
  final boolean fromList;
 
  PageSelectItemClickListener(ComicViewActivity paramComicViewActivity, boolean paramBoolean)
  {
    this.activity = paramComicViewActivity;
    this.fromList = paramBoolean;
  }
  
  /**
   * With fromList, position indexes selectedGalleries and is mapped to its index in galleries;
   * indexOf gives -1 if it is absent. Otherwise position is the page itself.
   */
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int posititon, long id)
  {
    if (this.fromList) {
      this.activity.currentPage = this.activity.galleries.indexOf(this.activity.selectedGalleries.get(posititon));
    } else {
      this.activity.currentPage = posititon;
    }
    this.activity.showCurrentPage();
    // The main layout is restored before the controls are shown.
    this.activity.setContentView(this.activity.rootLayout);
    this.activity.showControls();
  }
}
