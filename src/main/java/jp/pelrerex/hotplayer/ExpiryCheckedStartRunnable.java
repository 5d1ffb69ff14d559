/*
 * Reads the item's expiration date from the library database. It then either shows the
 * expired-file dialog, whose button reloads the list, or launches VideoActivity for the item.
 * PlaybackStartTask creates it with the server time as the reference date.
 */
package jp.pelrerex.hotplayer;

import android.content.Intent;
import android.util.Log;

import java.util.Date;

import jp.pelrerex.hotplayer.library.LibraryDao;
import jp.pelrerex.hotplayer.utility.DialogHelper;

final class ExpiryCheckedStartRunnable implements Runnable {
    final PlaybackStartTask playback;
    final Date date;

    ExpiryCheckedStartRunnable(final PlaybackStartTask playback, final Date date) {
        this.playback = playback;
        this.date = date;
    }

    @Override
    public final void run() {
        LibraryDao dao = new LibraryDao(this.playback.context);
        // Reads the stored value rather than item.getExpirationDate(), which PlaybackStartTask
        // already found expired, so a date refreshed in the database can allow playback.
        String expirationDate = dao.getExpirationDate(this.playback.item.getContentId(), this.playback.item.getFileId());

        // 期限切れ判定処理
        if (MainActivity.checkExpired(expirationDate, this.date)) {
            DialogHelper.showExpiredFileDialog(this.playback.context, this.playback.item, new RetryDialogListener(this));
        } else {
            // 期限切れでない場合再生
            Intent i = new Intent(playback.context, VideoActivity.class);
            // The extras carry the content id under "id", and the file id under both "filename"
            // (as text) and "content_id"; "resume" is always true.
            i.putExtra("filepath", playback.item.getStreamPath());
            i.putExtra("filename", String.valueOf(playback.item.getFileId()));
            i.putExtra("id", playback.item.getContentId());
            i.putExtra("content_id", playback.item.getFileId());
            i.putExtra("resume", true);
            i.putExtra("decryption_key", playback.item.getAuthKey());
            i.putExtra("is_vr", playback.item.isVr());
            i.putExtra("vr_type", playback.item.getVrType());

            Log.e("test", "MainActivity:isVr=" + playback.item.isVr());

            this.playback.activity.startActivityForResult(i, 0);
        }
    }
}
