/*
 * On click, clears the supplied WebView's cache, if one was given, and then dismisses the dialog
 * held by the builder.
 */
package jp.pelrerex.hotplayer.ui;

import android.view.View;
import android.webkit.WebView;

final class CacheClearDismissListener implements View.OnClickListener {
    final DialogEx.Builder builder;
    final WebView webView;

    CacheClearDismissListener(DialogEx.Builder builder, WebView webView) {
        this.builder = builder;
        this.webView = webView;
    }

    @Override
    public final void onClick(final View view) {
        // The dialog is dismissed even without a WebView; clearCache(true) clears disk files as
        // well as memory.
        if (this.webView != null) {
            this.webView.clearCache(true);
        }
        this.builder.dialog.dismiss();
    }
}
