/*
 * Toggles delete mode for the item list. When a confirmation is needed, the flip is handed to
 * ToggleAcceptListener or ToggleDenyListener, both bound to this listener and the clicked view.
 * Either dialog answer, like the direct path, flips deleteMode and reloads with the current
 * showType.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

import jp.pelrerex.hotplayer.utility.AppSettings;
import jp.pelrerex.hotplayer.utility.DialogHelper;

/**
 * Flips activity.deleteMode, asking first only when it is off and AppSettings.isShowed is
 * false.
 */
final class ToggleClickListener2 implements View.OnClickListener {
    final MainActivity activity;

    ToggleClickListener2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.deleteMode && !AppSettings.isShowed(view.getContext())) {

            DialogHelper.showDeleteConfirm(view.getContext(), new ToggleDenyListener(this, view), new ToggleAcceptListener(this, view));

        } else {
            activity.deleteMode = !activity.deleteMode;
            MainActivity.showListWithReload(activity, activity.showType);
        }
    }
}
