/*
 * Runs on the handler's thread after HideDelayRunnable's wait. Unless touchActive was set again in
 * the meantime, it hides the overlay and the page grid.
 */
package jp.pelrerex.hotplayer;

import android.widget.LinearLayout;

final class HideControlsRunnable implements Runnable {
	final HideDelayRunnable delayTask;
	HideControlsRunnable(HideDelayRunnable delayTask) {
		this.delayTask = delayTask;
	}
	
	@Override
	public final void run() {
		if (!delayTask.touchListener.activity.touchActive) {
			ComicGLSurfaceViewActivity.hideOverlay(delayTask.touchListener.activity);
			delayTask.touchListener.activity.gridView.setVisibility(LinearLayout.GONE);
		}
	}
}
