/*
 * Keeps the activity's mDownloadService in step with the service binding: it is set and registered
 * with mCallback on connect, and cleared to null on disconnect.
 */
package jp.pelrerex.hotplayer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import jp.pelrerex.hotplayer.utility.DebugLog;

final class PlayerServiceConnection implements ServiceConnection {
    final MainActivity activity;

    PlayerServiceConnection(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(final ComponentName ComponentName, final IBinder service) {
        DebugLog.logTrace("onServiceConnected");
        this.activity.mDownloadService = DownloadServiceStub.asInterface(service);
        try {
            // The interface is stored before registering, so mDownloadService stays set even if
            // registration throws a RemoteException, which is only printed.
            this.activity.mDownloadService.register(this.activity.mCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        DebugLog.logTrace("onServiceDisonnected");
        this.activity.mDownloadService = null;
    }
}
