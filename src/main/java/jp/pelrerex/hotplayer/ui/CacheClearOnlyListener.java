/*
 * Clears the cache of the optional WebView and dismisses the builder's dialog whenever the
 * attached view is clicked.
 */
package jp.pelrerex.hotplayer.ui;

import android.view.View;
import android.webkit.WebView;

final class CacheClearOnlyListener implements View.OnClickListener {
    final DialogEx.Builder builder;
    final WebView webView;

    CacheClearOnlyListener(DialogEx.Builder builder, WebView webView) {
        this.builder = builder;
        this.webView = webView;
    }

    @Override
    public final void onClick(final View view) {
        // A null WebView only skips the clearing; passing true includes the cache files on disk.
        if (this.webView != null) {
            this.webView.clearCache(true);
        }
        this.builder.dialog.dismiss();
    }
}
