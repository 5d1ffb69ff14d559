/*
 * Handles a tap on a page-grid item. It hides the controls and the grid, maps the tapped position
 * to a pageList index, updates navigation, resets zoom to 1, and jumps to that page.
 */
package jp.pelrerex.hotplayer.curl;

import android.view.View;
import android.widget.AdapterView;

/**
 * ページクリック時の処理
 * 各種UIの表示を消し、選択されたページを表示する
 * 拡大率の初期化も行う
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {

    final CurlActivity activity;
    
    final boolean reverse;
    
    ItemClickListener(final CurlActivity a, final boolean b) {
        this.activity = a;
        reverse = b;
    }
    
    @Override
    public final void onItemClick(final AdapterView p, final View v, final int position, final long l) {
        // Keeps HideViewRunnable from acting until the next touch release clears the flag.
        activity.handlingBack = true;
        int pos = position;
        // In reverse mode the grid lists filteredPages, so the item is looked up in pageList,
        // where indexOf gives -1 if it is absent.
        if (this.reverse) {
            pos = activity.pageList.indexOf(activity.filteredPages.get(position));
        }
        CurlActivity.hideControls(activity);
        activity.pageGrid.setVisibility(View.GONE);

        activity.updateNavigation(pos);

        if (activity.curlView != null) {
            activity.curlView.resetZoom();
            activity.curlView.setZoom(1);
        }
        activity.jumpToPage(pos);
    }
}
