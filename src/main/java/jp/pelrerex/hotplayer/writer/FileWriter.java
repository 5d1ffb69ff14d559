package jp.pelrerex.hotplayer.writer;

import android.content.Context;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;

import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.utility.AppSettings;
import jp.pelrerex.hotplayer.utility.NetworkUtils;

/**
 * Common contract for download writers, plus a shared network rule: isDownloadAllowed is false
 * only when Wi-Fi is disconnected and the Wi-Fi-only setting is on.
 */
public abstract class FileWriter {

    public abstract void write(final Context context, final ContentItem libraryItem, final ResponseBody stream, final File tempFile, final File targetFile, final ProgressListener listener) throws IOException, CancelException, WifiConnectionException;

    static boolean isDownloadAllowed(Context context) {
        return NetworkUtils.isWifiConnected(context) || !AppSettings.isWifiOnlyDownload(context);
    }
}
