/*
 * Runs on a background thread started by LibraryActions to check an item's expiration against time
 * fetched from a server rather than the device clock. If the item counts as expired, it hands an
 * ExpiryCheckTask and the handler to MainActivity.startExpireCheck. Otherwise it starts the
 * download service directly from this thread. Failures become a message posted to the handler as
 * an ErrorDialogFinishTask, whose dialog finishes MainActivity when closed.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.utility.NetworkUtils;

// referenced by: jp.pelrerex.hotplayer.LibraryActions
final class TimeCheckTask implements Runnable {

    // region 참조
    final LibraryActions owner;
    final ContentItem item;
    final boolean hasDownloads;
    final Handler handler;

    TimeCheckTask(LibraryActions libraryActions, ContentItem item, boolean hasDownloadingFile,
                         Handler handler) {
        this.owner = libraryActions;
        this.item = item;
        this.hasDownloads = hasDownloadingFile;
        this.handler = handler;
    }

    // endregion

    @Override
    public final void run() {
        String errorMessage = null;
        try {
            // 現在日時に応じて処理を分岐する
            String timeCheckUrl = System.getProperty("hotplayer.time_url", "http://time.example/bookviewer/time.php");
            Map params = null;
            String currentUnixTime = NetworkUtils.fetchBody(timeCheckUrl, params);
            //日時をDate型に変換
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            // The body is read as a yyyyMMddHHmmss stamp, 14 digits for year, month, day, hour,
            // minute and second, in the device's default time zone. If its start cannot be parsed,
            // ParseException falls to the general catch and gives E0063.
            Date downloadedTime = formatter.parse(currentUnixTime);
            // Built before the decision, but only the expired branch uses it.
            ExpiryCheckTask expiryCheckTask = new ExpiryCheckTask(this, downloadedTime);
            if (MainActivity.checkExpired(item.getExpirationDate(), downloadedTime)) {
                MainActivity.startExpireCheck(
                        owner.mainActivity, owner.context,
                        this.item, downloadedTime, handler, expiryCheckTask);
            } else {
                owner.mainActivity.startDownloadService(
                        owner.context, this.item, hasDownloads);
            }
        } catch (IOException e) {
            // Network failures give E0059; every other failure gives E0063.
            e.printStackTrace();
            errorMessage = ResourceHelper.getStringResource(owner.context, R.string.E0059);
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = ResourceHelper.getStringResource(owner.context, R.string.E0063);
        }
        if (errorMessage != null) {
            handler.post(new ErrorDialogFinishTask(this, errorMessage));
        }
    }

    // endregion
}
