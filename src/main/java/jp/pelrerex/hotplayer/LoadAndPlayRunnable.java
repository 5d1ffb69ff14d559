/*
 * Checks whether an item may be played, then either posts an error dialog through the handler or
 * starts VideoActivity for it.
 */
package jp.pelrerex.hotplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import jp.pelrerex.hotplayer.library2.ContentItem;

final class LoadAndPlayRunnable implements Runnable {
    final MainActivity activity;
    final ContentItem item;
    final Context context;
    final Handler handler;

    LoadAndPlayRunnable(final MainActivity activity,
            final ContentItem item, final Context context, final Handler handler) {
        this.activity = activity;
        this.item = item;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public final void run() {
        String messageText = null;

        try {
            // checkPlay returns null when playback may go ahead and a message otherwise; if it
            // throws, messageText stays null and playback starts anyway.
            messageText = this.item.checkPlay(this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (messageText != null) {
            // The dialog is posted so that it is shown on the handler's thread, not on whatever
            // thread runs this task.
            this.handler.post(new ErrorMessageDialogRunnable(this, messageText));
        } else {
            // VideoActivity gets the stream path, ids, decryption key and VR settings, and its
            // result comes back to the activity with request code 0.
            Intent i = new Intent(this.context, VideoActivity.class);
            i.putExtra("filepath", this.item.getStreamPath());
            i.putExtra("filename", String.valueOf(this.item.getFileId()));
            i.putExtra("id", this.item.getContentId());
            i.putExtra("content_id", this.item.getFileId());
            i.putExtra("resume", true);
            i.putExtra("decryption_key", this.item.getAuthKey());
            i.putExtra("is_vr", item.isVr());
            i.putExtra("vr_type", item.getVrType());

            Log.e("test", "MainActivity:isVr=" + item.isVr());

            this.activity.startActivityForResult(i, 0);
        }
    }
}
