/*
 * Positive-button handler for the ViewConfirmRunnable dialog; it follows the owner chain back to
 * the activity and calls loadCurrentPage with the stored ImageView.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

final class ViewConfirmOkListener implements DialogInterface.OnClickListener {
    final ViewConfirmRunnable owner;

    ViewConfirmOkListener(ViewConfirmRunnable viewconfirmrunnable) {
        owner = viewconfirmrunnable;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        owner.owner.activity.loadCurrentPage(owner.owner.imageView);
    }
}
