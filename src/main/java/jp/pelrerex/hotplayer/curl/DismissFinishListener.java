/*
 * Dialog dismiss listener that finishes the activity, so however the dialog is closed, the
 * CurlActivity closes with it.
 */
package jp.pelrerex.hotplayer.curl;

import android.content.DialogInterface;

/**
 * ダイアログを閉じるのと同時に終了する
 */
final class DismissFinishListener implements DialogInterface.OnDismissListener {

    final CurlActivity activity;
    
    DismissFinishListener(final CurlActivity a) {
        activity = a;
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialog) {
        activity.finish();
    }
}
