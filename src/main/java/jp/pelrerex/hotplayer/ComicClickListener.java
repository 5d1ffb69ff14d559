package jp.pelrerex.hotplayer;

import android.view.View;

/**
 * Every click is forwarded as showGrid(true); the clicked view is ignored.
 */
final class ComicClickListener implements View.OnClickListener{
    final ComicGLSurfaceViewActivity activity;

    ComicClickListener(ComicGLSurfaceViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.showGrid(true);
    }
}
