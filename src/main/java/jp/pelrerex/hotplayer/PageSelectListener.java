/*
 * Grid item handler that jumps the reader to the tapped page. It maps the position to an index in
 * pages, hides the overlay and grid, moves the renderer, updates navigation and requests a redraw.
 */
package jp.pelrerex.hotplayer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

final class PageSelectListener implements AdapterView.OnItemClickListener {
	final ComicGLSurfaceViewActivity activity;
	final boolean filtered;

	PageSelectListener(ComicGLSurfaceViewActivity activity, boolean filtered) {
		this.activity = activity;
		this.filtered = filtered;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.activity.touchActive = true;
		// In filtered mode the position indexes filteredPages, so the page's index in the full
		// pages list is looked up instead.
		if (filtered) {
			this.activity.currentPage = this.activity.pages.indexOf(this.activity.filteredPages.get(position));
		} else {
			this.activity.currentPage = position;
		}
		ComicGLSurfaceViewActivity.hideOverlay(this.activity);
		this.activity.gridView.setVisibility(LinearLayout.GONE);
		this.activity.renderer.jumpTo(this.activity.currentPage);
		this.activity.updateNavigation(this.activity.currentPage);
		this.activity.glSurfaceView.requestRender();
	}
}
