/*
 * Button handler for the expired-file dialog that reloads the main list, reaching MainActivity
 * through ExpiryCheckTask, TimeCheckTask and LibraryActions.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

/* referenced by: ExpiryCheckTask*/
final class ReloadListener implements DialogInterface.OnClickListener {

    // region 참조
    final ExpiryCheckTask owner;

    ReloadListener(ExpiryCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        owner.owner.owner.mainActivity.reloadList(true);
    }

    // endregion
}
