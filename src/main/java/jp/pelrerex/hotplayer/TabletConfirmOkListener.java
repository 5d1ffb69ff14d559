/*
 * Positive-button handler for the dialog built by TabletConfirmRunnable; it follows the owner
 * chain back to the activity and renders the spread into the stored ImageView.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;

final class TabletConfirmOkListener implements DialogInterface.OnClickListener {
    final TabletConfirmRunnable owner;

    TabletConfirmOkListener(TabletConfirmRunnable tabletconfirmrunnable) {
        owner = tabletconfirmrunnable;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        owner.owner.activity.renderSpread(owner.owner.imageView);
    }
}
