/*
 * Renders each sort option in the popup as a TextView from R.layout.sort_menu_line. mode runs
 * parallel to the labels, so row i stands for sort id mode[i].
 */
package jp.pelrerex.hotplayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jp.pelrerex.hotplayer.utility.AppSettings;
import jp.pelrerex.hotplayer.utility.DensityUtil;

final class SortMenuAdapter extends ArrayAdapter {
    final SortMenuClickListener owner;
    final int[] mode;

    SortMenuAdapter(SortMenuClickListener owner, Context context, String[] items, int[] mode) {
        super(context, R.layout.sort_menu_line, items);
        this.owner = owner;
        this.mode = mode;
    }

    /**
     * Restyles every row on each call, because convertView may be a recycled row: 24sp text,
     * padding of 6dp and 10dp converted to pixels, and the selected color only on the row whose id
     * equals AppSettings.getSortItem.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView)super.getView(position, convertView, parent);
        view.setTextSize(24);
        Context ctx = owner.activity.getApplicationContext();
        view.setPadding((int) DensityUtil.dpToPx(ctx, 6),
                (int) DensityUtil.dpToPx(ctx, 10),
                (int) DensityUtil.dpToPx(ctx, 6),
                (int) DensityUtil.dpToPx(ctx, 10) );
        if (mode[position] == AppSettings.getSortItem(owner.activity.getApplicationContext(), 1)) {
            view.setTextColor(owner.activity.getResources().getColor(R.color.sortmenu_text_color_selected));
        } else {
            view.setTextColor(owner.activity.getResources().getColor(R.color.sortmenu_text_color));
        }

        return view;
    }
}
