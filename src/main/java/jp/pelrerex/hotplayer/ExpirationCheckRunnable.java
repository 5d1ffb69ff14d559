/*
 * Asks the server for an item's current expiration date and stores it in the library database when
 * the server confirms a date not yet expired at the reference date. The callback is then posted to
 * the handler in every case, including network or JSON failures.
 */
package jp.pelrerex.hotplayer;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import java.util.Date;
import java.util.Map;

import jp.pelrerex.hotplayer.library.LibraryDao;
import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.utility.NetworkUtils;
import jp.pelrerex.hotplayer.utility.ReferrerStore;

import org.json.JSONObject;

final class ExpirationCheckRunnable implements Runnable {
    final MainActivity activity;
    final Context context;
    final ContentItem item;
    final Date date;
    final Handler handler;
    final Runnable callback;

    ExpirationCheckRunnable(final MainActivity activity,
            final Context context, final ContentItem item,
            final Date date, final Handler handler, final Runnable callback) {
        this.activity = activity;
        this.context = context;
        this.item = item;
        this.date = date;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String hostUrl = ReferrerStore.getHostUrl(this.context);
        try {
            // The request path is the stored host URL plus "hobbygallerybox/check_expiration/",
            // then the item's user id, a slash and its content id.
            String responseString = NetworkUtils.fetchBody(hostUrl + "hobbygallerybox/check_expiration/"
                                + this.item.getUserId() + "/" + this.item.getContentId(), (Map)null);
            JSONObject response = new JSONObject(responseString);

            // Checking has() first keeps getBoolean and getString from throwing on a missing key;
            // a false result or a missing date leaves the stored date unchanged.
            if (response.has("result") && response.getBoolean("result")
                    && response.has("expiration_date")) {
                String expirationDate = response.getString("expiration_date");

                // 期限切れでないことを確認してから期限を更新する
                if (!MainActivity.checkExpired(expirationDate, this.date)) {
                    ContentValues values = new ContentValues();
                    values.put("content_id", this.item.getContentId());
                    values.put("file_id", this.item.getFileId());
                    values.put("expiration_date", expirationDate);

                    LibraryDao dao = new LibraryDao(this.context);
                    dao.update(values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posted after the update so that a callback which reads the stored date, such as
        // ExpiryCheckedStartRunnable, sees the new value.
        this.handler.post(this.callback);
    }
}
