/*
 * Orders files by last-modified time, newest first, by comparing rhs before lhs.
 */
package jp.pelrerex.hotplayer.cache;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator<File>
{
    @Override
    public int compare( final File lhs, final File rhs )
    {
        return Long.compare( rhs.lastModified(), lhs.lastModified() );
    }
}
