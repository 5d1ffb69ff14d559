/*
 * Handles cancellation of a dialog by deleting the content item's file through the given context
 * and then reloading the activity's list, so the reload runs only after the file is gone.
 */
package jp.pelrerex.hotplayer;

import android.content.Context;
import android.content.DialogInterface;

import jp.pelrerex.hotplayer.library2.ContentItem;

final class CancelRefreshListener
  implements DialogInterface.OnCancelListener
{
  final MainActivity activity;
  final ContentItem item;
  final Context context;

  CancelRefreshListener(MainActivity activity, ContentItem item, Context context)
  {
    this.activity = activity;
    this.item = item;
    this.context = context;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.item.deleteFile(this.context);
    this.activity.reloadList(true);
  }
}
