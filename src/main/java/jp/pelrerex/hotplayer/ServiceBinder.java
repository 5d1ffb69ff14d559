/*
 * Binder side of the service's callback interface: clients register or unregister callbacks in the
 * service's shared list and can ask whether the player is playing. The four event methods are left
 * empty here.
 */
package jp.pelrerex.hotplayer;

import android.os.RemoteException;

final class ServiceBinder extends MusicServiceCallbackStub {
	ServiceBinder(final MusicService musicService) {
		service = musicService;
	}

	final MusicService service;

	@Override
	public final void onPlayCompleted() {
		// do nothing
	}

	@Override
	public final void onPlayPrepared() {
		// do nothing
	}

	@Override
	public final void onPlayProgress(int played, int total) {
		// do nothing
	}

	@Override
	public final void onTrackChanged(String filepath, String userId, String deviceId) {
		// do nothing
	}

	@Override
	public final void register(IMusicServiceCallback callback) {
		// Every change to the callback list in this class locks the list itself.
		synchronized (service.callbacks) {
			service.callbacks.register(callback);
		}

		// A newly registered client is sent the current track and progress at once; a failure to
		// send progress is ignored.
		service.notifyTrackChanged();
		try {
			service.notifyProgress();
		} catch (RemoteException e) {
			// do nothing
		}
	}

	@Override
	public final void unregister(IMusicServiceCallback callback) {
		synchronized (service.callbacks) {
			service.callbacks.unregister(callback);
		}
	}

	@Override
	public final boolean isPlaying() {
		return service.mediaPlayer.isPlaying();
	}
}
