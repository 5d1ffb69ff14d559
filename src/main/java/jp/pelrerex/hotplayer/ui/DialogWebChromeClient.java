/*
 * Chrome client for the dialog's WebView whose JavaScript alert and confirm hooks pass straight
 * through to WebChromeClient, so those JavaScript dialogs behave as they would with the default
 * client.
 */
package jp.pelrerex.hotplayer.ui;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class DialogWebChromeClient extends WebChromeClient {
    final DialogEx.Builder builder;

    DialogWebChromeClient(DialogEx.Builder builder) {
        this.builder = builder;
    }

    @Override
    public final boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public final boolean onJsConfirm(final WebView view, final String url, final String message, final JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }
}
