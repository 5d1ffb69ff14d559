/*
 * Positive answer to the delete-mode confirmation: sets the showed flag to true, which makes
 * ToggleClickListener2 skip the dialog on later clicks. It then flips deleteMode and reloads the
 * list for the current showType.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;
import android.view.View;

import jp.pelrerex.hotplayer.utility.AppSettings;

final class ToggleAcceptListener implements DialogInterface.OnClickListener {
    final ToggleClickListener2 owner;
    final View view;

    ToggleAcceptListener(ToggleClickListener2 owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppSettings.setShowed(view.getContext(), true);
        owner.activity.deleteMode = !owner.activity.deleteMode;
        MainActivity.showListWithReload(owner.activity, owner.activity.showType);
    }
}
