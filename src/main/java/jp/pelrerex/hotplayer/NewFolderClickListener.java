/*
 * Handles the new-folder button. In a writable current directory it reveals the folder name field,
 * clears and focuses it and opens the keyboard; otherwise it shows a write error or the no-access
 * dialog.
 */
package jp.pelrerex.hotplayer;

import android.view.View;
import android.widget.EditText;

import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.utility.DialogHelper;
import jp.pelrerex.hotplayer.utility.FileUtils;

final class NewFolderClickListener
  implements View.OnClickListener
{
  final DirectorySettingActivity activity;
  final EditText editText;
  
  NewFolderClickListener(DirectorySettingActivity activity, EditText editText)
  {
    this.activity = activity;
    this.editText = editText;
  }
  
  public final void onClick(View view){
    if (FileUtils.isWritableDirectory(this.activity.currentDirectory)){
      // While a reload is pending, a click in a writable folder does nothing, so text already
      // typed in the field is not cleared.
      if (!this.activity.reloadPending)
      {
    	  this.activity.setCreateFolderVisibility(View.VISIBLE);
    	  this.editText.setText("");
    	  this.activity.markReloadPending();
    	  this.editText.requestFocus();
    	  this.activity.showKeyboard(this.editText);
        return;
      }
    }else if ((!AppConfig.overLollipop) || (FileUtils.canWritePath(view.getContext(), this.activity.currentDirectory))){
      DialogHelper.showFolderWriteError(view.getContext());
    }else {
      this.activity.showNoAccessDialog(view.getContext(), this.activity.currentDirectory, 1);
    }
  }
}
