/*
 * Waits off the UI thread for the number of milliseconds given as the first execute argument.
 * Then, on the UI thread, it runs the cleanup pair that matches whichever of three comic viewer
 * activities the context is; any other context gets nothing.
 */
package jp.pelrerex.hotplayer.task;

import android.content.Context;
import android.os.AsyncTask;

import jp.pelrerex.hotplayer.ComicGLSurfaceViewActivity;
import jp.pelrerex.hotplayer.ComicMultiTouchViewActivity;
import jp.pelrerex.hotplayer.ComicViewActivity;

public final class DelayedUpdateTask extends AsyncTask<Integer, Void, Void> {
	private Context context;

	public DelayedUpdateTask(Context ctx) {
		super();
		context = ctx;
	}

	private static Void sleepMillis(Integer... params) {
		try {
			// An interrupt only ends the wait early; the post-execute step still runs afterwards.
			Thread.sleep(params[0]);
		} catch (InterruptedException e) {
			// no op
		}
		return null;
	}

	@Override
	protected final Void doInBackground(Integer... params) {
		return sleepMillis(params);
	}

	@Override
	protected final void onPostExecute(Void result) {
		// Only the first matching type is handled, checked in this order.
		if (context instanceof ComicViewActivity) {
			((ComicViewActivity) context).hideControls();
			((ComicViewActivity) context).clearPageBusy();
		} else if (context instanceof ComicMultiTouchViewActivity) {
			((ComicMultiTouchViewActivity) context).blankLabels();
			((ComicMultiTouchViewActivity) context).clearUpdating();
		} else if (context instanceof ComicGLSurfaceViewActivity) {
			((ComicGLSurfaceViewActivity) context).refreshLabels();
			((ComicGLSurfaceViewActivity) context).clearPending();
		}
	}
}
