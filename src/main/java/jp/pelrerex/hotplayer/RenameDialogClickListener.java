/*
 * Click handler on a bookshelf row that opens the rename dialog for that row's name. It passes a
 * dismiss listener that reloads the names once the dialog closes.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

import jp.pelrerex.hotplayer.shelfdialog.ShelfDialogs;

final class RenameDialogClickListener implements View.OnClickListener {
	final BookshelfNameAdapter owner;

	final String name;

	RenameDialogClickListener(BookshelfNameAdapter owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	@Override
	public final void onClick(View v) {
        ShelfDialogs.showRenameShelfDialog(v.getContext(), name, new RefreshOnDismissListener(this));
	}
}
