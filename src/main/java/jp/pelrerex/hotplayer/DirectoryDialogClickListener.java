/*
 * Dialog button handler that follows up with an error dialog chosen by type: 1 shows the folder
 * write error, 2 the folder setting error, and any other type does nothing.
 */
package jp.pelrerex.hotplayer;

import android.content.Context;
import android.content.DialogInterface;

import jp.pelrerex.hotplayer.utility.DialogHelper;

final class DirectoryDialogClickListener
  implements DialogInterface.OnClickListener
{
  final DirectorySettingActivity activity;
  final int type;
  final Context context;
  final String path;
  
  DirectoryDialogClickListener(DirectorySettingActivity activity, int type, Context context, String path)
  {
    this.activity = activity;
    this.type = type;
    this.context = context;
    this.path = path;
  }
  
  public final void onClick(DialogInterface dialog, int which) {
    if (this.type == 1)
    {
      DialogHelper.showFolderWriteError(this.context);
    }
    else if (this.type == 2)
    {
      DialogHelper.showFolderSettingError(this.context);
    }
  }
}
