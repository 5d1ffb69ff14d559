/*
 * Quits the app through BaseActivity.exitApp when the dialog button is pressed. The context
 * reached through the MoveResultTask chain must be a BaseActivity, or the cast fails.
 */
package jp.pelrerex.hotplayer.utility;

import android.content.DialogInterface;

import jp.pelrerex.hotplayer.BaseActivity;

final class BaseActivityClickListener implements DialogInterface.OnClickListener {
    final MoveResultTask host;

    BaseActivityClickListener(final MoveResultTask host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        BaseActivity activity = (BaseActivity) host.parent.parent.parent.parent.context;
        activity.exitApp();
    }
}
