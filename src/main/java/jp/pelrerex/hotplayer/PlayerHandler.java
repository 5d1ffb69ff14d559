/*
 * Receives the result message of a preparation step while its progress dialog is shown, closes
 * that dialog, and either opens a viewer or reports failure. When arg1 is 1, movie items open the
 * video activity and other items open one of two comic viewers chosen by the activity's landscape
 * flag, each given the file under the save directory. Any other arg1 shows a confirmation dialog
 * whose close button resumes the activity.
 */
package jp.pelrerex.hotplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import jp.pelrerex.hotplayer.curl.CurlActivity;
import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.ui.DialogEx;

final class PlayerHandler
  extends Handler
{
  final MainActivity activity;
  final DialogEx mdxDialogPrePro;
  final ContentItem item;
  final Context context;
  final String path;
  final boolean isBackAppEnd;

  PlayerHandler(MainActivity activity, DialogEx mdxDialogPrePro, ContentItem item, Context context, String path, boolean isBackAppEnd)
  {
    this.activity = activity;
    this.mdxDialogPrePro = mdxDialogPrePro;
    this.item = item;
    this.context = context;
    this.path = path;
    this.isBackAppEnd = isBackAppEnd;
  }

  @Override
  public final void handleMessage(Message message)
  {
    try
    {
      // A message arriving after the dialog is gone is dropped, so no viewer opens; a failing
      // dismiss also drops it.
      if (!this.mdxDialogPrePro.isShowing()) {
        return;
      }
      this.mdxDialogPrePro.dismiss();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }
    if (1 == message.arg1)
    {
      // Any content type other than "movie" is treated as a comic.
      if ("movie".equals(this.item.getContentType()))
      {
        Intent videoIntent = new Intent(this.context, SampleVideoActivity.class);
        videoIntent.putExtra("content_id", this.item.getContentId());
        videoIntent.putExtra("file", AppConfig.saveDirectory + this.path);
        videoIntent.putExtra("AppEnd", this.isBackAppEnd);
        videoIntent.putExtra("detail_page_url", this.item.getDetailPageUrl());
        videoIntent.putExtra("is_vr", this.item.isVr());
        videoIntent.putExtra("vr_type", this.item.getVrType());
        this.activity.startActivityForResult(videoIntent, 0);
        return;
      }
      Intent comicIntent;
      if (this.activity.landscape) {
        comicIntent = new Intent(this.context, CurlActivity.class);
      } else {
        comicIntent = new Intent(this.context, ComicGLSurfaceViewActivity.class);
      }
      comicIntent.putExtra("file_path", AppConfig.saveDirectory + this.path);
      comicIntent.putExtra("content_id", this.item.getContentId());
      comicIntent.putExtra("user_id", this.item.getUserId());
      comicIntent.putExtra("decryption_key", this.item.getDecryptionKey());
      comicIntent.putExtra("AppEnd", this.isBackAppEnd);
      // Comics opened from here are always flagged as samples and carry the user id and decryption
      // key for the viewer.
      comicIntent.putExtra("is_sample", true);
      comicIntent.putExtra("detail_page_url", this.item.getDetailPageUrl());
      this.activity.startActivityForResult(comicIntent, 0);
      return;
    }
    new DialogEx.Builder(this.context).setTitle("確認").setMessage(ResourceHelper.getStringResource(this.context, R.string.E0055)).setPositiveButton("閉じる", new ResumeOnClickListener(this)).create().show();
  }
}
