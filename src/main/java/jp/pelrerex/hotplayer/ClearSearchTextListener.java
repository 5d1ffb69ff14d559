/*
 * Clears the main activity's search field when the bound view is clicked, and does nothing if that
 * field is null.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class ClearSearchTextListener implements View.OnClickListener {
    final MainActivity activity;

    ClearSearchTextListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        if (this.activity.search_text != null) {
            this.activity.search_text.setText("");
        }
    }
}
