/*
 * Click handler that closes the activity it was built with by calling finish, whatever view was
 * clicked.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class CloseClickListener implements android.view.View.OnClickListener {
    final ComicGLSurfaceViewActivity activity;

    CloseClickListener(ComicGLSurfaceViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
