/*
 * Player error hook that writes the header with true; returning false reports the error as
 * unhandled, so MediaPlayer also calls the completion listener.
 */
package jp.pelrerex.hotplayer;

import android.media.MediaPlayer;

final class ErrorListener implements MediaPlayer.OnErrorListener {
	ErrorListener(final MusicService musicService) {
		service = musicService;
	}

	final MusicService service;

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		service.writeHeader(true);
		return false;
	}
}
