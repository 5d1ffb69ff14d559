package jp.pelrerex.hotplayer;

import android.media.MediaPlayer;
import android.os.RemoteException;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
	CompletionListener(final MusicService musicService) {
		service = musicService;
	}

	final MusicService service;

	@Override
	public final void onCompletion(MediaPlayer player) {
		// A RemoteException from notifyPlaybackCompleted skips stopPlayback; writeHeader has
		// already run by then.
		try {
			service.writeHeader(true);
			service.notifyPlaybackCompleted();
			service.stopPlayback(true);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
