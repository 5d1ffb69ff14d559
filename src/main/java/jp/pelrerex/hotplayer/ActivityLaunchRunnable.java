/*
 * Runs on the handler's thread after DelayedActivityLauncher's one-second wait. It starts the
 * Intent stored as the launcher intent's "intent" extra, using request code 0.
 */
package jp.pelrerex.hotplayer;

import android.content.Intent;

final class ActivityLaunchRunnable
  implements Runnable
{
  final DelayedActivityLauncher launcher;
  
  ActivityLaunchRunnable(DelayedActivityLauncher launcher)
  {
    this.launcher = launcher;
  }
  
  @Override
  public final void run()
  {
    this.launcher.activity.startActivityForResult((Intent)this.launcher.intent.getParcelableExtra("intent"), 0);
  }
}
