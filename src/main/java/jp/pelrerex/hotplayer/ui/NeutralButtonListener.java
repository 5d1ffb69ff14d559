/*
 * On the neutral button, calls the builder's neutral listener with BUTTON_NEUTRAL, then clears the
 * optional WebView's cache and dismisses the dialog.
 */
package jp.pelrerex.hotplayer.ui;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

final class NeutralButtonListener implements View.OnClickListener {
    final DialogEx.Builder builder;
    final WebView webView;

    NeutralButtonListener(DialogEx.Builder builder, WebView webView) {
        this.builder = builder;
        this.webView = webView;
    }

    @Override
    public final void onClick(final View view) {
        // The listener runs before dismissal and must already be set, since it is called without a
        // null check.
        this.builder.neutralButtonClickListener.onClick(this.builder.dialog, DialogInterface.BUTTON_NEUTRAL);
        if (this.webView != null) {
            this.webView.clearCache(true);
        }
        this.builder.dialog.dismiss();
    }
}
