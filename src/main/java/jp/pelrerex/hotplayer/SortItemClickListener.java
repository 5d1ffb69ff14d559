/*
 * Handles a pick in the sort popup. The row position indexes the same mode array the menu labels
 * were built from, so the stored sort id matches the label tapped. It then dismisses the popup and
 * reloads the list.
 */
package jp.pelrerex.hotplayer;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import jp.pelrerex.hotplayer.utility.AppSettings;

final class SortItemClickListener implements AdapterView.OnItemClickListener {
    final SortMenuClickListener owner;
    final int[] mode;

    SortItemClickListener(SortMenuClickListener owner, int[] mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Context ctx = owner.activity.getApplicationContext();
        AppSettings.setSortItem(ctx, mode[position]);
        owner.activity.popup_mm.dismiss();
        owner.activity.reloadList(true);
    }
}
