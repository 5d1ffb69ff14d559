package jp.pelrerex.hotplayer;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator
  implements Comparator
{
  final DirectorySettingActivity activity;
  
  FileNameComparator(DirectorySettingActivity paramDirectorySettingActivity)
  {
    this.activity =paramDirectorySettingActivity;
  }
  
  /**
   * String.compareTo is case-sensitive, so uppercase names sort before lowercase. Arguments must
   * be Files, or the cast throws.
   */
  public final int compare(Object obj1, Object obj2)
  {
    File localFile1 = (File)obj1;
    File localFile2 = (File)obj2;
    return localFile1.getName().compareTo(localFile2.getName());
  }
}
