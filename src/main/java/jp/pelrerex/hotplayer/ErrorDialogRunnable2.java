/*
 * Shows an error message in a dialog that cannot be cancelled, so its close button is the only way
 * out, and that button finishes the main activity.
 */
package jp.pelrerex.hotplayer;

import jp.pelrerex.hotplayer.ui.DialogEx;

final class ErrorDialogRunnable2
  implements Runnable
{
  final LoadFinishedRunnable parent;
  final String errorMessage;

  ErrorDialogRunnable2(LoadFinishedRunnable parent, String errorMessage)
  {
    this.parent = parent;
    this.errorMessage = errorMessage;
  }

  @Override
  public final void run()
  {
    new DialogEx.Builder(this.parent.context).setMessage(this.errorMessage).setPositiveButton("閉じる", new FinishOnClickListener(this))
      .setCancelable(false).show();
  }
}
