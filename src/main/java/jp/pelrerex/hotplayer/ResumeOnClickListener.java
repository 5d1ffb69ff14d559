/*
 * Click handler for the playback error dialog that calls the main activity's onResume directly,
 * whichever button was pressed.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

final class ResumeOnClickListener
  implements DialogInterface.OnClickListener
{
  final PlayerHandler playerHandler;

  ResumeOnClickListener(PlayerHandler playerHandler)
  {
    this.playerHandler = playerHandler;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.playerHandler.activity.onResume();
  }
}
