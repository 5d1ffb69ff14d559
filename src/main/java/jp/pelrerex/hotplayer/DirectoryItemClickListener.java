/*
 * Opens the tapped folder in the directory browser, first pushing the current directory and its
 * listing onto directoryStack.
 */
package jp.pelrerex.hotplayer;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class DirectoryItemClickListener
  implements AdapterView.OnItemClickListener
{
  final DirectorySettingActivity activity;
  
  DirectoryItemClickListener(DirectorySettingActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onItemClick(AdapterView parent, View view, int position, long id){
    this.activity.directoryStack.push(new DirectoryState(this.activity, this.activity.currentDirectory, this.activity.fileList));
    String name = this.activity.fileList.get(position);
    // Appending the name and "/" keeps the trailing slash, e.g. "/sdcard/" and "Comics" give
    // "/sdcard/Comics/"; the header text and the list are then rebuilt from that path.
    this.activity.currentDirectory = (this.activity.currentDirectory + name + "/");
    this.activity.setCurrentDirectoryText(this.activity.currentDirectory);
    ArrayList names = this.activity.listFiles2(this.activity.currentDirectory);
    this.activity.showFileList(names);
  }
}
