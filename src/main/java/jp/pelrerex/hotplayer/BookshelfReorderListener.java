/*
 * Drag-sort callback for the bookshelf name editor. As a row is dragged, it moves the name inside
 * the activity's names list, marks the dragged row in editIndex and redraws. On drop it clears the
 * mark and saves the order.
 */
package jp.pelrerex.hotplayer;

import jp.pelrerex.hotplayer.ui.DefaultSortCallback;

final class BookshelfReorderListener extends DefaultSortCallback {
	final BookshelfNameEditActivity activity;

	BookshelfReorderListener(BookshelfNameEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int onDragStart(int position) {
		activity.editIndex = position;
		activity.listView.invalidateViews();
		return position;
	}

	@Override
	public final int onDragMove(int from, int to) {
		// A negative index means there is no valid row, so the list is left unchanged.
		if (from < 0 || to < 0)
			return from;
		if (from != to) {
			int index;
			String buf;
			// Dragging down shifts the entries after from up by one and puts the dragged name at
			// to; e.g. [A,B,C,D] from 0 to 2 gives [B,C,A,D].
			if (from < to) {
				buf = (String) activity.names.get(from);
				index = from;
				while (index < to) {
					activity.names.set(index, activity.names.get(index+1));
					index ++;
				}
				activity.names.set(to, buf);
			}else if (from > to) {
				buf = (String) activity.names.get(from);
				index = from;
				while (index > to) {
					activity.names.set(index, activity.names.get(index-1));
					index --;
				}
				activity.names.set(to, buf);
			}
			activity.editIndex = to;
			activity.listView.invalidateViews();
			return to;
		}
		return from;
	}

	@Override
	public final boolean onDrop(int from, int to) {
		// -1 clears the dragged-row mark. The order is saved only here, not on each move.
		activity.editIndex = -1;
		activity.listView.invalidateViews();
		activity.saveBookshelfNames();
		return super.onDrop(from, to);
	}
}
