/*
 * Shows the sort popup below the clicked view. The popup is built on the first click and kept in
 * activity.popup_mm, so later clicks reuse it. Its ids come from shortSortIds when ReferrerStore
 * has no host URL, and from sortIds otherwise. Each id is mapped to a label, and the same array
 * goes to SortMenuAdapter for highlighting and to SortItemClickListener for the pick.
 */
package jp.pelrerex.hotplayer;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import jp.pelrerex.hotplayer.utility.ReferrerStore;

final class SortMenuClickListener implements View.OnClickListener {
    final MainActivity activity;

    SortMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {

        // Because the popup is cached, the choice between shortSortIds and sortIds is made only on
        // the first click; a later change in the host URL does not rebuild the menu.
        if (activity.popup_mm == null) {
            activity.popup_mm = new PopupWindow(activity.getApplicationContext());

            activity.popup_mm.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // With the background drawable set below, a touch outside dismisses the popup; being
            // focusable lets it receive key events such as back.
            activity.popup_mm.setOutsideTouchable(true);
            activity.popup_mm.setFocusable(true);

            activity.popup_mm.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.sortmenu_border));

            ListView listView = new SortMenuListView(this,activity.getApplicationContext());
            listView.setBackgroundColor(activity.getResources().getColor(R.color.sortmenu_background_color));
            listView.setDivider(new ColorDrawable(activity.getResources().getColor(R.color.sortmenu_divider_color)));
            listView.setDividerHeight(1);
            // A transparent cache color hint and a disabled scrolling cache keep the custom
            // background color from being replaced by a solid fill while the list scrolls.
            listView.setCacheColorHint(0);
            listView.setScrollingCacheEnabled(false);
            listView.setSelector(R.drawable.sortmenu_selector);

            // 0:ダウンロード(昇順) 1:ダウンロード(降順) 2:タイトル(昇順) 3:タイトル(降順) 4:作者(昇順) 5:作者(降順) 6:容量(昇順) 7:容量(降順) 8:購入日(昇順) 9:購入日(降順)
            int[] mode;
            if (ReferrerStore.getHostUrl(activity.getApplicationContext()) == null) {
                mode = activity.shortSortIds;
            } else {
                mode = activity.sortIds;
            }
            // Labels are built in the same order as mode, so strs[i] and mode[i] describe one row;
            // an id outside 0 to 9 gives an empty label rather than an error.
            String[] strs = new String[mode.length];
            for (int i=0; i < mode.length; i++) {
                switch (mode[i]) {
                    case 0:
                        strs[i] = activity.getResources().getString(R.string.SORT_DOWNLOAD_ASCEND); break;
                    case 1:
                        strs[i] = activity.getResources().getString(R.string.SORT_DOWNLOAD_DESCEND); break;
                    case 2:
                        strs[i] = activity.getResources().getString(R.string.SORT_TITLE_ASCEND); break;
                    case 3:
                        strs[i] = activity.getResources().getString(R.string.SORT_TITLE_DESCEND); break;
                    case 4:
                        strs[i] = activity.getResources().getString(R.string.SORT_MAKER_ASCEND); break;
                    case 5:
                        strs[i] = activity.getResources().getString(R.string.SORT_MAKER_DESCEND); break;
                    case 6:
                        strs[i] = activity.getResources().getString(R.string.SORT_SIZE_ASCEND); break;
                    case 7:
                        strs[i] = activity.getResources().getString(R.string.SORT_SIZE_DESCEND); break;
                    case 8:
                        strs[i] = activity.getResources().getString(R.string.SORT_BUY_ASCEND); break;
                    case 9:
                        strs[i] = activity.getResources().getString(R.string.SORT_BUY_DESCEND); break;
                    default:
                        strs[i] = "";
                }
            }
            // The adapter and the item listener share mode, so the highlighted row and the stored
            // value use the same ids.
            listView.setAdapter(new SortMenuAdapter(this, activity.getApplicationContext(), strs, mode));
            listView.setOnItemClickListener(new SortItemClickListener(this, mode));

            activity.popup_mm.setContentView(listView);
        }

        // Runs on every click, showing either the cached popup or the one just built, anchored
        // below view.
        activity.popup_mm.showAsDropDown(view);
    }
}
