/*
 * Restarts loader 1 on the activity with the url and the user id that
 * MainActivity.getPathAfterMeta extracts from it, and logs both first.
 */
package jp.pelrerex.hotplayer;

import android.os.Bundle;

import jp.pelrerex.hotplayer.utility.DebugLog;

final class ShowContentTask implements Runnable {
    final MainActivity activity;
    final String url;

    ShowContentTask(final MainActivity activity, final String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        Bundle params = new Bundle();
        params.putString("user_id", MainActivity.getPathAfterMeta(this.url));
        params.putString("url", this.url);
        DebugLog.logTrace("MainActivity:showContent getLoaderManager userid[" + MainActivity.getPathAfterMeta(this.url) + "] metaUrl[" + this.url + "]");

        // restartLoader drops any loader already running under this id, so results for an earlier
        // url are replaced.
        this.activity.getLoaderManager().restartLoader(1, params, this.activity);
    }
}
