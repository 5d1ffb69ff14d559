/*
 * Moves the directory browser up to the nearest parent folder that exists, saving the current
 * directory and its listing on directoryStack first.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

import java.io.File;
import java.util.ArrayList;

final class ParentDirectoryClickListener
  implements View.OnClickListener
{
  final DirectorySettingActivity activity;
  
  ParentDirectoryClickListener(DirectorySettingActivity activity)
  {
    this.activity= activity;
  }
  
  public final void onClick(View view)
  {
    // The root has no parent, so nothing is pushed or changed.
    if (this.activity.currentDirectory.equals("/")) {
      return;
    }
    this.activity.directoryStack.push(new DirectoryState(this.activity, this.activity.currentDirectory, this.activity.fileList));
    if (this.activity.currentDirectory.endsWith("/")) {
      // Each pass drops the trailing slash and then cuts after the last remaining one, e.g.
      // "/sdcard/Comics/" becomes "/sdcard/"; passes repeat until the resulting folder exists on
      // disk.
      do
      {
        this.activity.currentDirectory = this.activity.currentDirectory.substring(0, this.activity.currentDirectory.length() - 1);
        int index = this.activity.currentDirectory.lastIndexOf("/");
        if (-1 != index) {
          this.activity.currentDirectory = this.activity.currentDirectory.substring(0, index + 1);
        }
      } while (!new File(this.activity.currentDirectory).exists());
    }
    this.activity.setCurrentDirectoryText(this.activity.currentDirectory);
    ArrayList names = this.activity.listFiles2(this.activity.currentDirectory);
    this.activity.showFileList(names);
  }
}
