/*
 * Runs on the handler after a library recovery: shows the summary message as a custom toast on the
 * application context, then reloads the main activity's list.
 */
package jp.pelrerex.hotplayer;

import jp.pelrerex.hotplayer.ui.CustomToast;

final class ToastRunnable
  implements Runnable
{
  final LoadFinishedRunnable parent;
  final String message;

  ToastRunnable(LoadFinishedRunnable parent, String message)
  {
    this.parent = parent;
    this.message = message;
  }

  @Override
  public final void run()
  {
    CustomToast.makeCustomToast(this.parent.activity.getApplicationContext(), this.message, 1).show();
    this.parent.activity.reloadList(true);
  }
}
