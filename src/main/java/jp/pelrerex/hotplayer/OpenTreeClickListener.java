/*
 * Dialog button handler that starts the system folder picker with OPEN_DOCUMENT_TREE; the chosen
 * tree comes back to the activity's onActivityResult under request code 1.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenTreeClickListener
  implements DialogInterface.OnClickListener
{
  final DirectorySettingActivity activity;
  
  OpenTreeClickListener(DirectorySettingActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialogInterface, int which) {
    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
    this.activity.startActivityForResult(intent, 1);
  }
}
