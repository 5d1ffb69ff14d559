/*
 * Handler driving a VideoMediaController: message 1 hides the controller, and message 2 refreshes
 * its progress and reschedules itself while the conditions allow.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler
  extends Handler
{
  final VideoMediaController player;
  
  ProgressHandler(VideoMediaController player)
  {
    this.player = player;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1: 
      this.player.hide();
      break;
    case 2: 
      int i = this.player.refreshProgress();
      // keep ticking on the next whole second while shown and playing
      if ((!this.player.seeking) && (this.player.visible) && (this.player.playerView.isPlaying())) {
        // If refreshProgress returns 3250, the delay is 1000 - 250 = 750 ms. While seeking, hidden
        // or paused, the chain stops until something sends message 2 again.
        sendMessageDelayed(obtainMessage(2), 1000 - i % 1000);
      }
      break;
    default: 
      break;
    }
  }
}
