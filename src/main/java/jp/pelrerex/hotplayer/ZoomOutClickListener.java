package jp.pelrerex.hotplayer;

import android.view.View;

final class ZoomOutClickListener
  implements View.OnClickListener
{
  final ComicViewActivity activity;
  
  ZoomOutClickListener(ComicViewActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Mirror of ZoomInClickListener: zoom-out is disabled when zoomOut returns false, and zoom-in
   * is re-enabled.
   */
  public final void onClick(View view) {
    if (this.activity.currentBitmap == null) {
      return;
    }
    if (!this.activity.scaleView.zoomOut(this.activity.currentBitmap.getWidth(), this.activity.currentBitmap.getHeight())) {
      this.activity.zoomControls.setIsZoomOutEnabled(false);
    }
    this.activity.zoomControls.setIsZoomInEnabled(true);
  }
}
