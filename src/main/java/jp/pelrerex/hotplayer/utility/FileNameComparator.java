/*
 * Orders File objects by their plain name in case-sensitive String order; both arguments must be
 * Files or the casts throw.
 */
package jp.pelrerex.hotplayer.utility;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        File file1 = (File)o1;
        File file2 = (File)o2;

        return file1.getName().compareTo(file2.getName());
    }
}
