/*
 * Picks the deleter for a library item. When the offline setting is on and the document tree holds
 * the manifest, the document-tree variant is returned; otherwise a file-based deleter gets the
 * finished manifest path, or the downloading path if that is null. With neither path, the library
 * row is deleted here and null is returned, as it also is for a null context.
 */
package jp.pelrerex.hotplayer.deleter;

import android.content.Context;

import jp.pelrerex.hotplayer.library.LibraryDao;
import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.utility.DebugLog;

public final class HlsDeleterFactory {

    public static HlsDeleter create(Context context, ContentItem library) {
        DebugLog.logTrace("create start library[" + library + "]");
        if (context == null) {
            return null;
        }
        if (AppConfig.getInstance().getOffline()) {
            DebugLog.logTrace("create LollipopOverHlsDeleter target");
            LollipopHlsDeleter lollipopHlsDeleter = new LollipopHlsDeleter(context, library);
            // exists() may switch the deleter to the downloading manifest name, so the returned
            // instance already points at whichever manifest was found.
            if (lollipopHlsDeleter.exists()) {
                DebugLog.logTrace("create LollipopOverHlsDeleter choice");
                return lollipopHlsDeleter;
            }
        }
        String m3u8FileName = library.getFilePath();
        if (m3u8FileName == null) {
            m3u8FileName = library.getDownloadingFilePath();
        }
        DebugLog.logTrace("create m3u8FileName[" + m3u8FileName + "]");
        if (m3u8FileName != null) {
            DebugLog.logTrace("create DefaultHlsDeleter choice");
            return new DefaultHlsDeleter(context, library, m3u8FileName);
        } else {
            DebugLog.logTrace("create Deleter no choice");
            new LibraryDao(context).delete(library.getContentId(), library.getFileId());
            return null;
        }
    }

}
