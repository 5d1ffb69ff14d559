/*
 * Switches the item shelf between grid and list display: flips activity.viewMode, updates the
 * toggle button's label and image inside v, saves the mode with AppSettings.setListInfo and
 * reloads the list.
 */
package jp.pelrerex.hotplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.pelrerex.hotplayer.settings.ViewMode;
import jp.pelrerex.hotplayer.utility.AppSettings;

final class ViewToggleListener implements View.OnClickListener {
    final MainActivity activity;
    final View v;

    ViewToggleListener(MainActivity activity, View v) {
        this.activity = activity;
        this.v = v;
    }

    @Override
    public void onClick(View view) {
        // Any mode other than GRID is treated as list and becomes GRID. After the switch the
        // button shows the other mode: LIST gets the mediashelf_grid image and GRID gets the
        // mediashelf_list image.
        if (activity.viewMode == ViewMode.GRID) {
            activity.viewMode = ViewMode.LIST;
            ((TextView)v.findViewById(R.id.change_list_text)).setText("アイコン");
            ((ImageView)v.findViewById(R.id.change_list_image)).setBackgroundResource(R.drawable.mediashelf_grid);
        } else {
            activity.viewMode = ViewMode.GRID;
            ((TextView)v.findViewById(R.id.change_list_text)).setText("リスト");
            ((ImageView)v.findViewById(R.id.change_list_image)).setBackgroundResource(R.drawable.mediashelf_list);
        }
        // アプリ設定を保存
        AppSettings.setListInfo(view.getContext(), activity.viewMode);

        // アイテムをリロード
        activity.reloadList(true);
    }
}
