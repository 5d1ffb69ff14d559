/*
 * Connects MusicPlayerActivity to MusicService. On connection it wraps the binder, registers the
 * activity's callback and sets the play/pause button from the service's current state. On
 * disconnection it drops the service reference.
 */
package jp.pelrerex.hotplayer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection2 implements ServiceConnection {

    // region 참조
    final MusicPlayerActivity activity;

    PlayerServiceConnection2(MusicPlayerActivity musicPlayerActivity) {
        this.activity = musicPlayerActivity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.musicService = MusicServiceCallbackStub.asInterface(service);
        try {
            activity.musicService.register(activity.serviceCallback);
            activity.isPlaying = activity.musicService.isPlaying();
            if (activity.isPlaying) {
                activity.controlButton.setBackgroundResource(R.drawable.music_pause);
            } else {
                activity.controlButton.setBackgroundResource(R.drawable.music_play);
            }
        } catch (Exception e) {
            // A failure while registering or reading state is only logged; musicService stays set
            // and the button keeps its last icon.
            e.printStackTrace();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.musicService = null;
    }
}
