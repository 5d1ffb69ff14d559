/*
 * FileFilter for the directory browser that accepts only readable directories. It rejects plain
 * files and any folder named gigicomi or googa in any letter case.
 */
package jp.pelrerex.hotplayer;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFileFilter
  implements FileFilter
{
  final DirectorySettingActivity activity;
  
  DirectoryFileFilter(DirectorySettingActivity activity)
  {
    this.activity = activity;
  }
  
  public final boolean accept(File file){
    if (!file.isDirectory()) {
      return false;
    }
    if (!file.canRead()) {
      return false;
    }
    if ((file.getName().equalsIgnoreCase("gigicomi")) || (file.getName().equalsIgnoreCase("googa"))) {
      return false;
    }
    return true;
  }
}
