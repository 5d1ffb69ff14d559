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
  
  DirectoryDialogClickListener(DirectorySettingActivity paramDirectorySettingActivity, int paramInt, Context paramContext, String paramString)
  {
    this.activity = paramDirectorySettingActivity;
    this.type = paramInt;
    this.context = paramContext;
    this.path = paramString;
  }
  
  /**
   * Type 1 shows the write error and type 2 the setting error; other types do nothing.
   */
  public final void onClick(DialogInterface paramDialogInterface, int which) {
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
