/*
 * Passes list item clicks to the builder's items listener, with the row position as the which
 * argument, and leaves the dialog open.
 */
package jp.pelrerex.hotplayer.ui;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final DialogEx.Builder builder;

    ItemClickListener(DialogEx.Builder builder) {
        this.builder = builder;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // itemsClickListener must already be set, since it is called without a null check.
        this.builder.itemsClickListener.onClick(this.builder.dialog, position);
    }
}
