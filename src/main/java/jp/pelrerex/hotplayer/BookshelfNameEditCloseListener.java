/*
 * Closes the bookshelf name editing screen by finishing the activity given at construction when
 * the attached view is clicked.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

//・クローズボタン処理
final class BookshelfNameEditCloseListener implements View.OnClickListener
{
	final BookshelfNameEditActivity activity;
	BookshelfNameEditCloseListener(BookshelfNameEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// アクティビティ終了
		activity.finish();
	}
}
