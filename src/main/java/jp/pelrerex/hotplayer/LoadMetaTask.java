/*
 * Restarts loader 4 on the activity with the url and a user id taken from it by
 * MainActivity.getPathAfterMeta, using the activity as callbacks.
 */
package jp.pelrerex.hotplayer;

import android.os.Bundle;

final class LoadMetaTask implements Runnable {
    final MainActivity activity;
    final String url;

    LoadMetaTask(final MainActivity activity, final String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        Bundle params = new Bundle();
        params.putString("user_id", MainActivity.getPathAfterMeta(this.url));
        params.putString("url", this.url);

        this.activity.getLoaderManager().restartLoader(4, params, this.activity);
    }
}
