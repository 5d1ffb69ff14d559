/*
 * Item handler for the gallery list. It sets currentPage from the tapped position, then refreshes
 * the page, puts rootLayout back as the content view and starts the update, in that order.
 */
package jp.pelrerex.hotplayer;

import android.view.View;
import android.widget.AdapterView;

final class ViewItemClickListener implements AdapterView.OnItemClickListener {
    final ComicMultiTouchViewActivity activity;
    final boolean useIndexLookup;

    ViewItemClickListener(ComicMultiTouchViewActivity multiTouchviewactivity, boolean flag) {
        activity = multiTouchviewactivity;
        useIndexLookup = flag;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // With useIndexLookup, the position indexes selectedGalleries and is mapped back to its
        // index in galleries; indexOf gives -1 when it is absent.
        if (useIndexLookup) {
            activity.currentPage = activity.galleries.indexOf(activity.selectedGalleries.get(i));
        } else {
            activity.currentPage = i;
        }
        activity.refreshPage();
        activity.setContentView(activity.rootLayout);
        activity.startUpdate();
    }
}
