/*
 * Orders File objects by last-modified time, oldest first; a file whose time reads as 0, such as
 * one that doesn't exist, sorts before the rest.
 */
package jp.pelrerex.hotplayer;

import java.io.File;
import java.util.Comparator;

/**
 * 更新日時昇順に並べ替える
 *
 */
final class FileModifiedComparator implements Comparator {
    final MainActivity activity;

    FileModifiedComparator(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(final Object arg1, final Object arg2) {
        File file1 = (File)arg1;
        File file2 = (File)arg2;
        return Long.compare(file1.lastModified(), file2.lastModified());
    }
}
