/*
 * Click handler for the button that opens the page list; it asks the activity to show the grid.
 */
package jp.pelrerex.hotplayer.curl;

import android.view.View;

/**
 * ページ一覧を開くボタン
 */
final class ShowPanelClickListener implements View.OnClickListener {
    
    final CurlActivity activity;
    
    ShowPanelClickListener(final CurlActivity a) {
        activity = a;
    }
    
    @Override
    public final void onClick(final View v) {
        activity.showGrid(true);
    }
}
