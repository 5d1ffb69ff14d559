/*
 * Error-dialog click handler that ignores the button index and finishes the main activity, reached
 * through the dialog runnable's parent.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

final class FinishOnClickListener
  implements DialogInterface.OnClickListener
{
  final ErrorDialogRunnable2 parent;

  FinishOnClickListener(ErrorDialogRunnable2 parent)
  {
    this.parent = parent;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.parent.parent.activity.finish();
  }
}
