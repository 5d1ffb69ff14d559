/*
 * Orders File objects by name with String.compareTo, so the sort is case-sensitive and "Zeta"
 * comes before "alpha".
 */
package jp.pelrerex.hotplayer;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator
  implements Comparator
{
  final DirectorySettingActivity activity;
  
  FileNameComparator(DirectorySettingActivity activity)
  {
    this.activity =activity;
  }
  
  public final int compare(Object obj1, Object obj2)
  {
    File file1 = (File)obj1;
    File file2 = (File)obj2;
    return file1.getName().compareTo(file2.getName());
  }
}
