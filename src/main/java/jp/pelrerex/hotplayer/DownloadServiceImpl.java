/*
 * Binder-side implementation of IDownloadService that passes each call straight to the owning
 * DownloadService's downloads list and callbacks registry.
 */
package jp.pelrerex.hotplayer;

import java.util.List;

final class DownloadServiceImpl
  extends DownloadServiceStub
{
  final DownloadService service;
  
  DownloadServiceImpl(DownloadService service)
  {
    this.service = service;
  }
  
  @Override
  public final List getDownloads()
  {
    // Returns the service's field itself. Across processes, the stub serializes it into the reply.
    return this.service.downloads;
  }
  
  @Override
  public final void register(IDownloadServiceCallback callback)
  {
    this.service.callbacks.register(callback);
  }
  
  @Override
  public final void unregister(IDownloadServiceCallback callback)
  {
    this.service.callbacks.unregister(callback);
  }
}
