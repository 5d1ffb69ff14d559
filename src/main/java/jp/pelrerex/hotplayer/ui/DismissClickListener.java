/*
 * On click, dismisses the dialog through the builder's own dismiss method and does nothing else.
 */
package jp.pelrerex.hotplayer.ui;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final DialogEx.Builder builder;

    DismissClickListener(DialogEx.Builder builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(final View view) {
        this.builder.dismiss();
    }
}
