/*
 * Waits one second on the calling thread, then posts an ActivityLaunchRunnable to the handler so
 * the activity is started from the handler's thread.
 */
package jp.pelrerex.hotplayer;

import android.content.Intent;
import android.os.Handler;

final class DelayedActivityLauncher
  implements Runnable
{
  final MainActivity activity;
  final Handler handler;
  final Intent intent;
  
  DelayedActivityLauncher(MainActivity activity, Handler handler, Intent intent)
  {
    this.activity = activity;
    this.handler = handler;
    this.intent = intent;
  }
  
  @Override
  public final void run()
  {
    try
    {
      // If this ran on the handler's own thread, the sleep would block that thread for the full
      // second.
      Thread.sleep(1000L);
    }
    catch (InterruptedException e)
    {
      // An interrupt only cuts the wait short, and the launch is still posted.
      e.printStackTrace();
    }
    this.handler.post(new ActivityLaunchRunnable(this));
  }
}
