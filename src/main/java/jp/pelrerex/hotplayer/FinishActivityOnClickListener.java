/*
 * Dialog click handler that finishes the main activity whichever button was pressed, since the
 * button index is ignored.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

final class FinishActivityOnClickListener
  implements DialogInterface.OnClickListener
{
  final MainActivity activity;

  FinishActivityOnClickListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
}
