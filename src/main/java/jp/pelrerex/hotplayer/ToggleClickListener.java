package jp.pelrerex.hotplayer;

import android.view.View;

/**
 * Click handler that shows the grid of all pages by calling showGrid(false), whatever view was clicked.
 */
final class ToggleClickListener implements android.view.View.OnClickListener {
    final ComicGLSurfaceViewActivity activity;

    ToggleClickListener(ComicGLSurfaceViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showGrid(false);
    }
}
