/*
 * Runs on the handler after a content item is saved: reloads the main activity's list, reads the
 * item count after that call, and starts the library action for the item, passing true when the
 * count is zero.
 */
package jp.pelrerex.hotplayer;

import jp.pelrerex.hotplayer.library2.ContentItem;

final class UpdateListRunnable
  implements Runnable
{
  final LoadFinishedRunnable parent;
  final ContentItem item;

  UpdateListRunnable(LoadFinishedRunnable parent, ContentItem item)
  {
    this.parent = parent;
    this.item = item;
  }

  @Override
  public final void run()
  {
    this.parent.activity.reloadList(true);
    boolean hasContents = this.parent.activity.getItemCount() > 0;
    this.parent.activity.libHanler.startLibraryAction(this.item, !hasContents);
  }
}
