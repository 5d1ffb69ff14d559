/*
 * When a dialog is dismissed, rebuilds the activity's list by calling setupList on the activity
 * reached through the given click listener.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final BookshelfNameEditClickListener databaseHelper;

    DialogDismissListener(final BookshelfNameEditClickListener databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        this.databaseHelper.activity.setupList();
    }
}
