/*
 * Shows the String in a message's obj as a CustomToast, passing 1 as the duration argument where
 * ShortToastHandler passes 0.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;
import android.os.Message;

import jp.pelrerex.hotplayer.ui.CustomToast;

final class LongToastHandler
  extends Handler
{
  final DownloadService service;
  
  LongToastHandler(DownloadService service)
  {
    this.service = service;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    // Nothing is shown when the service context, the message or its obj is null, and obj is cast
    // to String.
    if ((this.service.context != null) && (message != null) && (message.obj != null)) {
      CustomToast.makeCustomToast(this.service.context, (String)message.obj, 1).show();
    }
  }
}
