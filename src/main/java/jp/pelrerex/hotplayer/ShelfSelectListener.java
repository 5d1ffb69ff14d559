/*
 * Click handler for one bookshelf row that toggles which row the adapter marks as selected,
 * swapping that row's icons. The adapter keeps the selected name and the selected row's icons, so
 * selecting a new row resets the old one's icons.
 */
package jp.pelrerex.hotplayer;

import android.view.View;
import android.widget.ImageView;

import jp.pelrerex.hotplayer.library.BookshelfDao;
import jp.pelrerex.hotplayer.library2.Shelf;
import jp.pelrerex.hotplayer.ui.DialogEx;

final class ShelfSelectListener implements View.OnClickListener {
	ShelfSelectListener(final BookshelfNameAdapter bookshelfNameAdapter, final String bookshelfName,
			final ImageView hyphenIcon, final ImageView updownArrowIcon) {
		adapter = bookshelfNameAdapter;
		tag = bookshelfName;
		leftIcon = hyphenIcon;
		rightIcon = updownArrowIcon;
	}

	final BookshelfNameAdapter adapter;
	final String tag;
	final ImageView leftIcon;
	final ImageView rightIcon;

	@Override
	public final void onClick(final View v) {
		BookshelfDao dao = new BookshelfDao(v.getContext());
		Shelf shelf = dao.getFirst();
		// The first shelf, matched by name, cannot be selected; tapping it shows a cannot-delete
		// dialog and leaves the selection as it is.
		if(tag.equals(shelf.getName())){
			DialogEx.Builder builder = new DialogEx.Builder(v.getContext());
			builder.setTitle("確認");
			builder.setMessage("この本棚は削除できません。");
			builder.setPositiveButton("閉じる", null);
			builder.show();
		}
		else if (tag.equals(adapter.selectedName)) {
			adapter.selectedName = null;
			//ダミーアイコンをセット
			adapter.leftIcon.setImageResource(R.drawable.hyphen);
			adapter.rightIcon.setImageResource(R.drawable.updown_arrow);
		} else {
			adapter.selectedName = tag;
			// These null checks skip the reset when the adapter holds no previous icons.
			if (adapter.leftIcon != null) {
				adapter.leftIcon.setImageResource(R.drawable.hyphen);
			}
			if (adapter.rightIcon != null) {
				adapter.rightIcon.setImageResource(R.drawable.updown_arrow);
			}

			// The adapter now holds this row's icons, so the next selection change resets them.
			adapter.leftIcon = leftIcon;
			adapter.rightIcon = rightIcon;

			adapter.leftIcon.setImageResource(R.drawable.cross);
			adapter.rightIcon.setImageResource(R.drawable.dust);
		}
	}
}
