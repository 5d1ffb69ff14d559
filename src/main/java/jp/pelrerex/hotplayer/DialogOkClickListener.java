/*
 * Dialog button handler that exits the app through the BaseActivity it holds, whatever button
 * index it receives.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

final class DialogOkClickListener
  implements DialogInterface.OnClickListener
{
  final DirectorySettingActivity activity;
  final BaseActivity baseActivity;
  
  DialogOkClickListener(DirectorySettingActivity activity, BaseActivity baseActivity)
  {
    this.activity = activity;
    this.baseActivity = baseActivity;
  }
  
  public final void onClick(DialogInterface dialogInterface, int which) {
    this.baseActivity.exitApp();
  }
}
