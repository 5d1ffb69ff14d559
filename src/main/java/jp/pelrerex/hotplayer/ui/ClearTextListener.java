/*
 * Empties the given EditText when the attached view is clicked; unlike the dialog button
 * listeners, it neither dismisses the dialog nor clears a cache.
 */
package jp.pelrerex.hotplayer.ui;

import android.view.View;
import android.widget.EditText;

final class ClearTextListener implements View.OnClickListener {
    final DialogEx.Builder builder;
    final EditText editText;

    ClearTextListener(DialogEx.Builder builder, EditText editText) {
        this.builder = builder;
        this.editText = editText;
    }

    @Override
    public final void onClick(final View v) {
        this.editText.setText("");
    }
}
