/*
 * Download callback that turns progress and failure reports for one ContentItem into
 * DownloadService status updates and notifications. Both callbacks and isCancelled synchronize on
 * this object. The first onFailure sets a flag that makes every later callback return at once and
 * makes isCancelled return true.
 */
package jp.pelrerex.hotplayer;

import android.os.Message;

import jp.pelrerex.hotplayer.download.DownloadCallback;
import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.settings.ResourceHelper;

final class DownloadProgressListenerImpl
  implements DownloadCallback
{
  /**
   * Set by the first onFailure and never cleared. isCancelled returns it as its answer.
   */
  private volatile boolean started;
  private volatile long bytesDone;
  final DownloadService service;
  
  DownloadProgressListenerImpl(DownloadService service)
  {
    this.service = service;
  }
  
  @Override
  public final synchronized void onFailure(ContentItem item, int status)
  {
    // Only the first failure is acted on, and any later call returns immediately.
    if (this.started) {
      return;
    }
    this.started = true;
    switch (status)
    {
    // Statuses 1 and 4 report -2 for both sizes and take the item out of the queue, as
    // DownloadThread does for a stopped download. Any unlisted status reports -1.
    case 1: 
    case 4: 
      this.service.updateDownloadStatus(item.getFileKey(), -2L, -2L);
      this.service.downloads.remove(item);
      return;
    case 2: 
      // Status 2 posts message 0, carrying a resource string, to the service's event handler and
      // then calls notifyCompleted with another string. Unlike statuses 1 and 4, the item stays in
      // the downloads list.
      this.service.eventHandler.sendMessage(Message.obtain(this.service.eventHandler, 0, ResourceHelper.getStringResource(this.service, R.string.W0004)));
      this.service.notifyCompleted(ResourceHelper.getStringResource(this.service.context, R.string.E0067));
      return;
    default: 
      this.service.updateDownloadStatus(item.getFileKey(), -1L, -1L);
      return;
    }
  }
  
  @Override
  public final void onProgress(ContentItem item, long bytes)
  {
    synchronized (this)
    {
      if (this.started) {
        return;
      }
      // Each call's bytes are added to the running total, so a caller passes the amount received
      // since its previous call rather than a total.
      this.bytesDone += bytes;
      long estimatedSize = item.getEstimatedSize(this.service.context);
      long done = this.bytesDone;
      int percent;
      if ((estimatedSize == 0L) && (done == 0L)) {
        percent = 0;
      } else if (estimatedSize == -1L) {
        percent = -1;
      } else {
        // capped at the estimated size so the percentage never exceeds 100
        double capped = done >= estimatedSize ? estimatedSize : done;
        // An estimate of 2000 with 500 done gives 25. With 2500 done the value is capped to 2000
        // and gives 100. An estimate of 0 with bytes done gives 0.0/0.0, which casts to 0.
        percent = (int)(capped / (double)estimatedSize * 100.0D);
      }
      // The service receives the estimate and the uncapped running total, so its status can show
      // more bytes done than estimated.
      this.service.updateDownloadStatus(item.getFileKey(), item.getEstimatedSize(this.service.context), this.bytesDone);
      this.service.notifyDownloading("ダウンロード:" + percent + "%", "「" + item.getTitle() + "」をダウンロードしています。", DownloadService.getNotificationId(item), percent);
    }
  }
  
  @Override
  public final synchronized boolean isCancelled()
  {
    return this.started;
  }
}
