/*
 * Runs on the handler thread after the tap delay and hides the controls and the page grid.
 */
package jp.pelrerex.hotplayer.curl;

import android.view.View;

/**
 * 各種UIの表示を消すRunnable
 */
final class HideViewRunnable implements Runnable {
    
    final DelayedPostRunnable delayer;
    
    HideViewRunnable(final DelayedPostRunnable dpr) {
        this.delayer = dpr;
    }
    
    @Override
    public final void run() {
        // handlingBack is set when a grid item is picked and cleared on each touch release, so a
        // pending hide is skipped while it stays set.
        if (!delayer.touchListener.activity.handlingBack) {
            CurlActivity.hideControls(delayer.touchListener.activity);
            delayer.touchListener.activity.pageGrid.setVisibility(View.GONE);
        }
    }
}
