/*
 * Item handler for the page list. It sets currentPage from the tapped position, then resets the
 * spread, puts root back as the content view and starts prefetching, in that order.
 */
package jp.pelrerex.hotplayer;

import android.view.View;
import android.widget.AdapterView;

final class TabletItemClickListener implements AdapterView.OnItemClickListener {
    final ComicMultiTouchTabletViewActivity activity;
    final boolean useIndexLookup;

    TabletItemClickListener(ComicMultiTouchTabletViewActivity multiTouchtabletviewactivity, boolean flag) {
        activity = multiTouchtabletviewactivity;
        useIndexLookup = flag;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // With useIndexLookup, the position indexes selectedPages and is mapped back to its index
        // in galleries; indexOf gives -1 when the page is absent.
        if (useIndexLookup) {
            activity.currentPage = activity.galleries.indexOf(activity.selectedPages.get(i));
        } else {
            activity.currentPage = i;
        }
        activity.resetToSpread();
        activity.setContentView(activity.root);
        activity.startPrefetch();
    }
}
