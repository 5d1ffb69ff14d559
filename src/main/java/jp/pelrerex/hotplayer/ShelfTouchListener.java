package jp.pelrerex.hotplayer;

import android.view.MotionEvent;
import android.view.View;

import jp.pelrerex.hotplayer.ui.DialogEx;

final class ShelfTouchListener implements View.OnTouchListener {
	ShelfTouchListener(final BookshelfNameAdapter bookshelfNameAdapter, final String bookshelfName,
			final int bookshelfIndex) {
		adapter = bookshelfNameAdapter;
		tag = bookshelfName;
		position = bookshelfIndex;
	}

	final BookshelfNameAdapter adapter;
	final String tag;
	final int position;

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Acts only on ACTION_DOWN. Touching the selected row asks to delete it; any other row
		// clears the selection.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (tag.equals(adapter.selectedName)) {
				DialogEx.Builder builder = new DialogEx.Builder(v.getContext());
				builder.setTitle("title");
				builder.setMessage(tag + " 本棚を削除しますか？");
				builder.setPositiveButton("はい", new BookshelfDeleteConfirmListener(this));
				builder.setNegativeButton("いいえ", null);
				builder.show();
			} else {
				// The click listener runs after this, so tapping another row clears the selection
				// here, then the click selects the new row. Sorting is armed so that the list,
				// which gets this unconsumed down event, starts dragging the row.
				adapter.selectedName = null;
				adapter.activity.listView.enableSort();
			}
		}
		//falseを返してonClickにもイベントを渡す
		return false;
	}
}
