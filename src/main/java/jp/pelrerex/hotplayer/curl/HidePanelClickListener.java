/*
 * Click handler for the button that closes the page list; it asks the activity to hide the grid.
 */
package jp.pelrerex.hotplayer.curl;

import android.view.View;

/**
 * ページ一覧を閉じるボタン
 */
final class HidePanelClickListener implements View.OnClickListener {

    final CurlActivity activity;
    
    HidePanelClickListener(final CurlActivity a) {
        activity = a;
    }
    
    @Override
    public final void onClick(final View v) {
        activity.showGrid(false);
    }
}
