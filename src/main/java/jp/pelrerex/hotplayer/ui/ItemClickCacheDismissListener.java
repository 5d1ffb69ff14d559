/*
 * Passes a list item click to the builder's items listener with the dialog and row position, then
 * clears the optional WebView's cache and dismisses the dialog.
 */
package jp.pelrerex.hotplayer.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

final class ItemClickCacheDismissListener implements AdapterView.OnItemClickListener {
    final DialogEx.Builder builder;
    final WebView webView;

    ItemClickCacheDismissListener(DialogEx.Builder builder, WebView webView) {
        this.builder = builder;
        this.webView = webView;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The callback runs first, while the dialog is still showing, so it can read dialog state
        // before dismissal.
        this.builder.itemsClickListener.onClick(this.builder.dialog, position);
        if (this.webView != null) {
            this.webView.clearCache(true);
        }
        this.builder.dialog.dismiss();
    }
}
