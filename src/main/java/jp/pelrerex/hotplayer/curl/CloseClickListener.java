/*
 * Close-button handler that finishes the CurlActivity it was built with; nothing else is cleaned
 * up here.
 */
package jp.pelrerex.hotplayer.curl;

import android.view.View;

/**
 * 閉じるボタンのイベントハンドラ
 * CurlActivityを終了する
 */
final class CloseClickListener implements View.OnClickListener {

    final CurlActivity activity;
    
    CloseClickListener(final CurlActivity a) {
        activity = a;
    }
    
    @Override
    public final void onClick(final View v) {
        activity.finish();
    }
}
