/*
 * Base for removing a downloaded HLS title. deleteHlsList first parses the manifest and removes
 * the library database row and the manifest together, then deletes each segment and key file the
 * manifest listed. The parsed list is kept in a field between those two steps, so deleteHlsList
 * must drive them in that order. Subclasses decide how the manifest is found, parsed and deleted
 * and how single files are removed.
 */
package jp.pelrerex.hotplayer.deleter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import jp.pelrerex.hotplayer.library.LibraryDao;
import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.settings.MediaInfo;
import jp.pelrerex.hotplayer.utility.DebugLog;

public abstract class HlsDeleter {

    private Context mContext;
    private ContentItem mLibrary;
    private String mPath;
    /**
     * Segment entries from the last parse; deleteManifestAndDb fills it, never leaving it null,
     * and deleteHlsList walks it.
     */
    private List<MediaInfo> mSegments;

    HlsDeleter(final Context context, final ContentItem library, final String path) {
        this.mContext = context;
        this.mLibrary = library;
        this.mPath = path;
    }

    private boolean deleteManifestAndDb() {
        DebugLog.logTrace("deleteM3u8AndDB start");
        int retryCount = 3;
        mSegments = null;
        // Up to three parse attempts with 500 ms pauses between them, and a throw or an empty list
        // counts as a failure. For example, empty results on tries 1 and 2 sleep twice, and try 3
        // is accepted whatever it yields.
        for (int tryCount = 1; tryCount <= retryCount; tryCount++) {
            try {
                mSegments = parseManifest();
                DebugLog.logTrace("parseM3u8 hlsDataList size[" + mSegments.size() + "]");
            } catch (Exception e) {
                DebugLog.logError("parseM3u8 m3u8 parse error index[" + tryCount + "]", e);
            }
            // リストが空なら最後以外はSleepして再試行
            if ((mSegments == null || mSegments.isEmpty())
                    && tryCount != retryCount) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    DebugLog.logError("parseM3u8 sleep error index[" + tryCount + "]", e);
                }
            } else {
                break;
            }
        }

        // After failed parses the list becomes empty, so the row and manifest are still deleted
        // and the segment loop runs zero times.
        if (mSegments == null) {
            mSegments = new ArrayList<>();
        }

        boolean result = false;
        LibraryDao libraryDao = new LibraryDao(mContext);
        SQLiteDatabase db = null;
        try {
            db = libraryDao.openTransaction();
            libraryDao.deleteAndClose(db, mLibrary.getContentId(), mLibrary.getFileId());
            result = deleteManifest();
            DebugLog.logTrace("deleteM3u8AndDB end result[" + result + "]");
        } finally {
            if (db != null) {
                // result goes to closeTransaction, so how the row deletion is closed depends on
                // deleteManifest's outcome; a throw before that closes with false.
                LibraryDao.closeTransaction(db, result);
            }
        }
        return result;
    }

    protected final Context getContext() {
        return mContext;
    }

    final void setPath(String path) {
        this.mPath = path;
    }

    protected final ContentItem getLibrary() {
        return mLibrary;
    }

    public final boolean deleteHlsList() {
        // If the manifest step fails, segment files are left in place and the method still returns
        // true.
        if (!deleteManifestAndDb()) {
            return true;
        }

        DebugLog.logTrace("deleteHlsList start");
        List<String> keyAlreadyDeleteFileNameList = new ArrayList<>();
        for (MediaInfo data : mSegments) {
            boolean resultTsDelete = deleteFile(data.getTitle());
            DebugLog.logTrace("deleteHlsList delete ts file[" + data.getTitle() + "] resultTsDelete[" + resultTsDelete + "]");

            // Segments that share one key URI trigger only one delete of that key file, because
            // the list records each key path already handled.
            if (data.getUri() != null && !keyAlreadyDeleteFileNameList.contains(data.getUri().getPath())) {
                boolean resultKeyDelete = deleteFile(data.getUri().getPath());
                DebugLog.logTrace("deleteHlsList delete key file[" + data.getUri().getPath() + "] resultKeyDelete[" + resultKeyDelete + "]");
                keyAlreadyDeleteFileNameList.add(data.getUri().getPath());

            }
        }
        DebugLog.logTrace("deleteHlsList end");
        return true;
    }

    public abstract boolean exists();

    final String getPath2() {
        return mPath;
    }

    public abstract List<MediaInfo> parseManifest() throws b.a.a.i, FileNotFoundException;

    public abstract boolean deleteManifest();

    public abstract boolean deleteFile(String fileName);

}
