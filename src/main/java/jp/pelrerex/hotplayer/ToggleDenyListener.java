/*
 * Negative answer to the delete-mode confirmation. It still flips deleteMode and reloads the list,
 * but stores false, so the confirmation appears again the next time delete mode is turned on.
 */
package jp.pelrerex.hotplayer;

import android.content.DialogInterface;
import android.view.View;

import jp.pelrerex.hotplayer.utility.AppSettings;

final class ToggleDenyListener implements DialogInterface.OnClickListener {
    final ToggleClickListener2 owner;
    final View view;

    ToggleDenyListener(ToggleClickListener2 owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.deleteMode = !owner.activity.deleteMode;
        MainActivity.showListWithReload(owner.activity, owner.activity.showType);
        AppSettings.setShowed(view.getContext(), false);
    }
}
