/*
 * After the rename dialog closes, reloads the shelf names, stores the same list in both the
 * adapter and the activity, and notifies the activity's adapter so the list redraws.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

final class RefreshOnDismissListener implements DialogInterface.OnDismissListener {
	final RenameDialogClickListener parent;

	RefreshOnDismissListener(RenameDialogClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
        parent.owner.names = parent.owner.activity.loadBookshelfNames();
        parent.owner.activity.names = parent.owner.names;
        parent.owner.activity.adapter.notifyDataSetChanged();
	}
}
