/*
 * Holds a HorizontalListView but does nothing with it: both change and invalidation callbacks only
 * call the DataSetObserver base methods.
 */
package jp.pelrerex.hotplayer.ui;

import android.database.DataSetObserver;

/**
 * アダプタデータリスナー<br>
 */
final class AdapterDataObserver extends DataSetObserver {
    final HorizontalListView listView;

    AdapterDataObserver(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged() {
        super.onChanged();
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
    }
}
