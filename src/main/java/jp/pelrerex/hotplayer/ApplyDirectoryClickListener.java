/*
 * Applies the folder selected in the directory list as the app's storage folder. A directly
 * writable folder goes to a rename confirmation. On Lollipop and later, an unwritable folder is
 * checked through its document tree URI; if that passes, a config file is written, the URI is
 * saved to AppSettings and a cache folder is created. scanFolder then runs with a result message.
 * Older systems get the folder setting error instead.
 */
package jp.pelrerex.hotplayer;

import android.net.Uri;
import android.view.View;

import java.io.File;

import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.utility.AppSettings;
import jp.pelrerex.hotplayer.utility.DialogHelper;
import jp.pelrerex.hotplayer.utility.DocumentTreeHelper;
import jp.pelrerex.hotplayer.utility.FileUtils;

final class ApplyDirectoryClickListener
  implements View.OnClickListener
{
  final DirectorySettingActivity activity;
  
  ApplyDirectoryClickListener(DirectorySettingActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view) {
    // A selectedIndex of -1 means no row is selected, so the click does nothing.
    if (this.activity.selectedIndex == -1) {
      return;
    }
    String name = this.activity.fileList.get(this.activity.selectedIndex);
    // With currentDirectory "sdcard/" and name "Comics" this gives "sdcard/Comics/", which the
    // check below turns into "/sdcard/Comics/".
    String path = this.activity.currentDirectory + name + "/";
    if (!path.startsWith("/")) {
      path = "/" + path;
    }
    if (FileUtils.isWritableDirectory(path))
    {
      DialogHelper.showRenameConfirm(view.getContext(), path);
    }
    else if (AppConfig.overLollipop)
    {
      
      Uri treeUri = DocumentTreeHelper.findTreeUriFor(view.getContext(), new File(path));
      // Writability is probed by a "temp" child written through the tree URI; with no URI or a
      // failed probe, the no-access dialog opens with type 2.
      if ((treeUri == null) || (!FileUtils.canWriteWithUri(view.getContext(), new File(path + "temp"), treeUri)))
      {
        this.activity.showNoAccessDialog(view.getContext(), path, 2);
      }
      else
      {
        String message;
        // On success the tree URI is stored by setTreeUri, added by addTreeUri and flagged by
        // setSettingTreeUri, and a missing cache folder is made through DocumentTreeHelper; on
        // failure the message is the E0065 string resource.
        if (FileUtils.writeConfigFile(path))
        {
          AppSettings.setTreeUri(this.activity.getApplicationContext(), treeUri.toString());
          AppSettings.addTreeUri(this.activity.getApplicationContext(), treeUri.toString());
          AppSettings.setSettingTreeUri(this.activity.getApplicationContext(), true);
          
          File cacheDir = new File(path + "cache/");
          if (!cacheDir.exists())
          {
            DocumentTreeHelper helper = new DocumentTreeHelper(view.getContext());
            helper.createDirectory(cacheDir);
          }
          message = "設定が完了しました。\n設定を有効にする為にアプリを終了します。\n\nアプリを再起動してください。";
        }
        else
        {
          message = ResourceHelper.getStringResource(view.getContext(), R.string.E0065);
        }
       this.activity.scanFolder(message);
      }
    }
    else
    {
      boolean parameterFormatError;
      parameterFormatError = AppConfig.kitKatOnly;
      DialogHelper.showFolderSettingError(view.getContext());
    }
  }
}
