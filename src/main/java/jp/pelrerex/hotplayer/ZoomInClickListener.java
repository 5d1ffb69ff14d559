package jp.pelrerex.hotplayer;

import android.view.View;

final class ZoomInClickListener
  implements View.OnClickListener
{
  final ComicViewActivity activity;
  
  ZoomInClickListener(ComicViewActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Nothing happens without a bitmap. Zoom-in is disabled once zoomIn returns false, and
   * zoom-out is re-enabled every time.
   */
  public final void onClick(View view) {
    if (this.activity.currentBitmap == null) {
      return;
    }
    if (!this.activity.scaleView.zoomIn(this.activity.currentBitmap.getWidth(), this.activity.currentBitmap.getHeight())) {
      this.activity.zoomControls.setIsZoomInEnabled(false);
    }
    this.activity.zoomControls.setIsZoomOutEnabled(true);
  }
}
