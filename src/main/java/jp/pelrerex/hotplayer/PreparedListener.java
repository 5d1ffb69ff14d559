/*
 * Forwards MediaPlayer's prepared event to the service's notifyPlaybackPrepared; a RemoteException
 * from that call is printed and otherwise ignored.
 */
package jp.pelrerex.hotplayer;

import android.media.MediaPlayer;
import android.os.RemoteException;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
	PreparedListener(final MusicService musicService) {
		service = musicService;
	}

	final MusicService service;

	@Override
	public final void onPrepared(MediaPlayer mp) {
		try {
			service.notifyPlaybackPrepared();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
