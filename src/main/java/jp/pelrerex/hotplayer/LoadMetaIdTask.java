/*
 * Restarts the activity's loader with id 5, passing the given id and url in a Bundle and using the
 * activity as the loader callbacks.
 */
package jp.pelrerex.hotplayer;

import android.os.Bundle;

import jp.pelrerex.hotplayer.utility.DebugLog;

final class LoadMetaIdTask implements Runnable {
    final MainActivity activity;
    final String id;
    final String url;

    LoadMetaIdTask(final MainActivity activity,
            final String id, final String url) {
        this.activity = activity;
        this.id = id;
        this.url = url;
    }

    @Override
    public final void run() {
        Bundle params = new Bundle();
        params.putString("id", id);
        params.putString("url", url);
        DebugLog.logTrace("restertLoader GET_META_ID[id]" + id + " [meta_url]=" + url);

        // restartLoader replaces any loader already running under this id, so the newest request
        // wins.
        this.activity.getLoaderManager().restartLoader(5, params, this.activity);
    }
}
