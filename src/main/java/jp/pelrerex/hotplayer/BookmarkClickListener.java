/*
 * Toggles a bookmark on the current page of the shown gallery and shows a toast for each outcome.
 * The bookmark button's text is set to the action the next tap will perform.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.ui.CustomToast;

final class BookmarkClickListener
  implements View.OnClickListener
{
  final ComicViewActivity activity;
  
  BookmarkClickListener(ComicViewActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    // A galleryId of 0 gets the E0018 error toast and leaves bookmarks unchanged.
    if (this.activity.galleryId == 0)
    {
      CustomToast.makeCustomToast(this.activity.getApplicationContext(), ResourceHelper.getStringResource(view.getContext(), R.string.E0018), 0).show();
      return;
    }
    // Bookmarks are keyed by galleryId and currentPage together, so each page of a gallery toggles
    // on its own.
    if (this.activity.hasBookmark(this.activity.galleryId, this.activity.currentPage))
    {
      this.activity.removeBookmark(this.activity.galleryId, this.activity.currentPage);
      CustomToast.makeCustomToast(this.activity.getApplicationContext(), ResourceHelper.getStringResource(view.getContext(), R.string.I0009), 0).show();
      this.activity.bookmarkButton.setText("しおりを挟む");
      return;
    }
    this.activity.addBookmark(this.activity.galleryId, this.activity.currentPage);
    CustomToast.makeCustomToast(this.activity.getApplicationContext(), ResourceHelper.getStringResource(view.getContext(), R.string.I0008), 0).show();
    this.activity.bookmarkButton.setText("しおりを外す");
  }
}
