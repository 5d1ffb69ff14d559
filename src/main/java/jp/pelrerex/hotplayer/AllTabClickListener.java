/*
 * Handles a click on the "all" mini tab: unless activity.showType is already "all", it highlights
 * that tab and refreshes the list with the "all" filter, so repeated clicks do nothing.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class AllTabClickListener implements View.OnClickListener {
    final MainActivity activity;

    AllTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.showType.equals("all")) {
            activity.updateMiniTabs(R.id.minitab_all);
            MainActivity.refreshList(activity, "all");
        }
    }
}
