/*
 * Records the resume flag on the activity, then restarts loader 2 with the url and the user id
 * that MainActivity.getPathAfterMeta derives from it.
 */
package jp.pelrerex.hotplayer;

import android.os.Bundle;

final class RestartLoader2Task implements Runnable {
    final MainActivity activity;
    final boolean resumeFlag;
    final String url;

    RestartLoader2Task(final MainActivity activity,
            final boolean resumeFlag, final String url) {
        this.activity = activity;
        this.resumeFlag = resumeFlag;
        this.url = url;
    }

    @Override
    public final void run() {
        // Set first so that loader callbacks reading activity.resumed see this request's value.
        this.activity.resumed = this.resumeFlag;

        Bundle params = new Bundle();
        params.putString("user_id", MainActivity.getPathAfterMeta(this.url));
        params.putString("url", this.url);

        this.activity.getLoaderManager().restartLoader(2, params, this.activity);
    }
}
