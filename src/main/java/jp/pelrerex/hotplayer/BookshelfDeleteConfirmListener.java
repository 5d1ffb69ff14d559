/*
 * Confirm handler for deleting a bookshelf. It looks up the shelf named by the row's tag and
 * passes each content item on that shelf to setBookshelfByPath. It then deletes the shelf by name,
 * drops the row from the adapter's names and refreshes the list.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

import java.util.ArrayList;

import jp.pelrerex.hotplayer.library.BookshelfDao;
import jp.pelrerex.hotplayer.library.ContentsDao;
import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.library2.Shelf;

final class BookshelfDeleteConfirmListener implements DialogInterface.OnClickListener {
	final ShelfTouchListener entry;

	BookshelfDeleteConfirmListener(ShelfTouchListener entry) {
		this.entry = entry;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BookshelfNameEditActivity activity = entry.adapter.activity;
		String tag = entry.tag;
		// The tag must name an existing shelf, since getId is called on the result with no null
		// check.
		Shelf shelf = new BookshelfDao(activity).getByName(tag);
		ContentsDao dao = new ContentsDao(activity);
		// Items are handled before the shelf row is deleted, because this lookup needs the shelf's
		// id.
		ArrayList<ContentItem> contents = dao.getByBookshelfId(shelf.getId());
		for (ContentItem item: contents){
			dao.setBookshelfByPath(item.getFullPath());
		}
		activity = entry.adapter.activity;
		tag = entry.tag;
		new BookshelfDao(activity).deleteByName(tag);
        entry.adapter.names.remove(entry.position);
        // The count is set from the shortened names list before notifyDataSetChanged, so the list
        // view reads the new size.
        entry.adapter.activity.adapter.setCount(entry.adapter.names.size());
        entry.adapter.activity.adapter.notifyDataSetChanged();
	}
}
