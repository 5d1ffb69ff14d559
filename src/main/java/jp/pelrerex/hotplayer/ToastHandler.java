/*
 * Shows the String carried in each message as a long custom toast, built on the activity's
 * application context; messages with no object are ignored.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import jp.pelrerex.hotplayer.ui.CustomToast;

final class ToastHandler extends Handler{
    final BaseActivity activity;
    ToastHandler(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if(msg != null){
            if(msg.obj != null) {
                // The cast requires msg.obj to be a String.
                CustomToast.makeCustomToast(this.activity.getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
            }
        }
    }
}
