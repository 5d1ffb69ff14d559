/*
 * Click handler that opens the add-shelf dialog from ShelfDialogs, using the clicked view's
 * context and a DialogDismissListener built around this listener.
 */
package jp.pelrerex.hotplayer;

import android.content.Context;
import android.view.View;

import jp.pelrerex.hotplayer.shelfdialog.ShelfDialogs;

final class BookshelfNameEditClickListener
  implements View.OnClickListener
{
  final BookshelfNameEditActivity activity;
  
  BookshelfNameEditClickListener(BookshelfNameEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    Context context = view.getContext();
    // Each click makes a new dismiss listener, and each one wraps this same click listener.
    DialogDismissListener listener = new DialogDismissListener(this);
    ShelfDialogs.showAddShelfDialog(context, listener);
  }
}
