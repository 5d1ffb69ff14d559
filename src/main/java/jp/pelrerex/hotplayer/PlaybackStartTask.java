/*
 * Starts playback of an item after checking its expiration against the server's clock rather than
 * the device's. It fetches and parses the time. If the item's cached date is expired, it hands off
 * to MainActivity.startExpireCheck with an ExpiryCheckedStartRunnable as callback; otherwise it
 * launches VideoActivity at once. Failures become a localized message that ErrorDialogRunnable
 * shows on the handler's thread.
 */
package jp.pelrerex.hotplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.utility.NetworkUtils;

final class PlaybackStartTask implements Runnable {
    final MainActivity activity;
    final Context context;
    final ContentItem item;
    final Handler handler;

    PlaybackStartTask(final MainActivity activity,
            final Context context, final ContentItem item,
            final Handler handler) {
        this.activity = activity;
        this.context = context;
        this.item = item;
        this.handler = handler;
    }

    @Override
    public final void run() {
        String messageText = null;

        try {
            // The time URL can be overridden by the hotplayer.time_url system property; the reply
            // body is parsed as a yyyyMMddHHmmss timestamp, and text that does not parse throws a
            // ParseException that is caught below.
            String responce = NetworkUtils.fetchBody(System.getProperty("hotplayer.time_url", "https://api.example/bookviewer/time.php"), (Map)null);
            SimpleDateFormat formater = new SimpleDateFormat("yyyyMMddHHmmss");
            Date serverDate = formater.parse(responce);

            Runnable callback = new ExpiryCheckedStartRunnable(this, serverDate);

            if (MainActivity.checkExpired(item.getExpirationDate(), serverDate)) {
                MainActivity.startExpireCheck(activity, context, item, serverDate, handler, callback);
            } else {
                Intent i = new Intent(context, VideoActivity.class);
                i.putExtra("filepath", item.getStreamPath());
                i.putExtra("filename", String.valueOf(item.getFileId()));
                i.putExtra("id", item.getContentId());
                i.putExtra("content_id", item.getFileId());
                i.putExtra("resume", true);
                i.putExtra("decryption_key", item.getAuthKey());
                i.putExtra("is_vr", item.isVr());
                i.putExtra("vr_type", item.getVrType());

                Log.e("test", "MainActivity:isVr=" + item.isVr());

                activity.startActivityForResult(i, 0);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException maps to E0059; every other exception, a ParseException included,
            // falls to the next catch and maps to E0063.
            messageText = ResourceHelper.getStringResource(context, R.string.E0059);
        } catch (Exception e) {
            e.printStackTrace();
            messageText = ResourceHelper.getStringResource(context, R.string.E0063);
        }

        if (messageText != null) {
            // エラーメッセージを表示
            handler.post(new ErrorDialogRunnable(this, messageText));
        }
    }
}
