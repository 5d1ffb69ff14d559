/*
 * Deletes a downloaded HLS title stored as plain files. The manifest lives at the path given to
 * the constructor. Each segment is looked up through the content item, and its downloading file is
 * used when the finished one is absent.
 */
package jp.pelrerex.hotplayer.deleter;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.settings.MediaInfo;
import jp.pelrerex.hotplayer.utility.HlsFileSizeStore;

final class DefaultHlsDeleter extends HlsDeleter {

    private File mFile;

    DefaultHlsDeleter(final Context context, final ContentItem library, final String path) {
        super(context, library, path);
        mFile = new File(path);

    }

    @Override
    public final boolean deleteFile(final String fileName) {
        File file = getLibrary().getFile(fileName);
        if (file.exists()) {
            return file.delete();
        } else {
            return getLibrary().getDownloadingFile(fileName).delete();
        }
    }

    @Override
    public final boolean exists() {
        return mFile.exists();
    }

    @Override
    public final List<MediaInfo> parseManifest() throws b.a.a.i, FileNotFoundException {
        String path = getPath2();
        return HlsFileSizeStore.parseHlsFile(new File(path));
    }

    @Override
    public final boolean deleteManifest() {
        return mFile.delete();
    }

}
