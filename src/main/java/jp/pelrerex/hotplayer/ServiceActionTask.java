/*
 * Runnable wrapper for the service's notifyProgress; a RemoteException is printed and the task
 * ends without retrying.
 */
package jp.pelrerex.hotplayer;

import android.os.RemoteException;

final class ServiceActionTask implements Runnable {
	ServiceActionTask(final MusicService musicService) {
		service = musicService;
	}

	final MusicService service;

	@Override
	public final void run() {
		try {
			service.notifyProgress();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
