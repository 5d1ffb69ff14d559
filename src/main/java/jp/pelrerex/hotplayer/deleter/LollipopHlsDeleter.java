/*
 * Deletes an HLS title kept in a document tree through DocumentTreeHelper, addressing files by
 * name rather than by plain path. The manifest name starts as the item's file name. exists()
 * settles whether the finished or the downloading manifest is used, and parseManifest and
 * deleteManifest then act on that name, so exists() should run first. Each delete tries the
 * resolved name first and then a downloading variant.
 */
package jp.pelrerex.hotplayer.deleter;

import android.content.Context;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.settings.MediaInfo;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.DocumentTreeHelper;
import jp.pelrerex.hotplayer.utility.HlsFileSizeStore;

final class LollipopHlsDeleter extends HlsDeleter {

    private DocumentTreeHelper mHelper;

    LollipopHlsDeleter(final Context context, final ContentItem library) {
        super(context, library, library.getFileName());
        mHelper = new DocumentTreeHelper(context);
    }


    /**
     * isDownloading true means path is already the real name, as for the manifest; false maps a
     * segment name through buildDodName and falls back to the item's downloading file. Returns
     * whether either delete succeeded.
     */
    private boolean removeFile(final String path, final boolean isDownloading) {
        DebugLog.logTrace("deleteFile start fileName[" + path + "]");

        String realPath;
        if (!isDownloading) {
            realPath = getLibrary().buildDodName(path);
        } else {
            realPath = path;
        }
        DebugLog.logTrace("deleteFile change realFileName[" + realPath + "]");

        if (mHelper.deleteFile(new File(realPath))) {
            DebugLog.logTrace("deleteFile exists realFileName[" + realPath + "]");
            return true;
        } else {
            File downloadingTarget;
            if (!isDownloading) {
                downloadingTarget = getLibrary().getDownloadingFile(path);
            } else {
                downloadingTarget = new File(path + ".downloading");
            }
            DebugLog.logTrace("deleteFile not exists realFileName." +
                    " target change downloadingFileName[" + downloadingTarget.getName() + "]");
            return mHelper.deleteFile(downloadingTarget);
        }


    }

    @Override
    public final boolean exists() {
        // The setPath fallback persists, so later parse and delete calls use the downloading name.
        if (mHelper.containsName(getPath2())) {
            return true;
        } else {
            // Fall back to the file that is still being downloaded
            setPath(getPath2() + ".downloading");
            return mHelper.containsName(getPath2());
        }
    }

    @Override
    public final List<MediaInfo> parseManifest() throws b.a.a.i, FileNotFoundException {
        DocumentFile file = mHelper.findFile(new File(getPath2()));
        DebugLog.logTrace("## TRACE getHLSDataList path[" + file.getUri().getPath() + "]");
        // The manifest is streamed from the document's URI through the content resolver instead of
        // being opened by path.
        return HlsFileSizeStore.parseHlsStream(getContext().getContentResolver().openInputStream(file.getUri()));
    }

    @Override
    public final boolean deleteManifest() {
        return removeFile(getPath2(), true);
    }

    @Override
    public final boolean deleteFile(final String fileName) {
        return removeFile(fileName, false);
    }

}
