/*
 * Shows the String carried in a message's obj as a CustomToast with 0 as the duration argument;
 * LongToastHandler passes 1 there instead.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;
import android.os.Message;

import jp.pelrerex.hotplayer.ui.CustomToast;

final class ShortToastHandler
  extends Handler
{
  final DownloadService service;
  
  ShortToastHandler(DownloadService service)
  {
    this.service = service;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    // Messages with no obj, or ones that arrive while the service has no context, are dropped
    // without a toast.
    if ((this.service.context != null) && (message != null) && (message.obj != null)) {
      CustomToast.makeCustomToast(this.service.context, (String)message.obj, 0).show();
    }
  }
}
