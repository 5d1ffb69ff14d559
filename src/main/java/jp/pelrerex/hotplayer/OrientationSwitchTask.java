/*
 * Runs on the UI thread after the delay. If the screen is already landscape, it restarts playback
 * in a new activity; otherwise it only requests landscape. The is_sample extra picks the new
 * activity, and the needed extras are copied from the current intent.
 */
package jp.pelrerex.hotplayer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

final class OrientationSwitchTask implements Runnable {
	OrientationSwitchTask(final DelayedOrientationTask delayedOrientationTask) {
		task = delayedOrientationTask;
	}

	final DelayedOrientationTask task;

	@Override
	public final void run() {
		final Resources resources = task.activity.getResources();

		boolean isLandscape = false;
		try {
			// If reading the configuration fails, isLandscape stays false and the code falls back
			// to requesting landscape.
			if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isLandscape = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isLandscape) {
			Intent intent = null;
			// Sample playback copies file, AppEnd and detail_page_url. Normal playback copies
			// filepath, filename, id, content_id and decryption_key, and sets resume to true.
			if (task.activity.getIntent().getBooleanExtra("is_sample", false)) {
				intent = new Intent(task.activity, SampleVideoActivity.class);
				intent.putExtra("file", task.activity.getIntent().getStringExtra("file"));
				intent.putExtra("AppEnd", task.activity.getIntent().getBooleanExtra("AppEnd", false));
				intent.putExtra("detail_page_url", task.activity.getIntent().getStringExtra("detail_page_url"));
			} else {
				intent = new Intent(task.activity, VideoActivity.class);
				intent.putExtra("filepath", task.activity.getIntent().getStringExtra("filepath"));
				intent.putExtra("filename", task.activity.getIntent().getStringExtra("filename"));
				intent.putExtra("id", task.activity.getIntent().getStringExtra("id"));
				intent.putExtra("content_id", task.activity.getIntent().getStringExtra("content_id"));
				intent.putExtra("resume", true);
				intent.putExtra("decryption_key", task.activity.getIntent().getStringExtra("decryption_key"));
			}

			task.activity.startActivity(intent);
			// The fade animations replace the default transition; finish then removes this
			// activity, leaving the new one in its place.
			task.activity.overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
			task.activity.finish();
		} else {
			task.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
}
