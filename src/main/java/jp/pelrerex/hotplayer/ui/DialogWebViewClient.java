/*
 * Keeps every link followed in the dialog's WebView inside that same view, and sends a Google
 * Analytics event when the link is a recommend page under the stored host URL.
 */
package jp.pelrerex.hotplayer.ui;

import android.app.Application;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.GoogleAnalyticsUtil;
import jp.pelrerex.hotplayer.utility.ReferrerStore;

final class DialogWebViewClient extends WebViewClient {
    final DialogEx.Builder builder;
    final WebView webView;

    DialogWebViewClient(DialogEx.Builder builder, WebView webView) {
        this.builder = builder;
        this.webView = webView;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // The URL is loaded into the stored webView, not the view argument; returning true tells
        // WebView the navigation was handled here.
        this.webView.loadUrl(url);

        DebugLog.logTrace("shouldOverrideUrlLoading=" + String.valueOf(url));
        String hostUrl = ReferrerStore.getHostUrl(this.builder.context);
        // Reporting needs both a stored host URL and the builder's gaObject map, whose keys
        // application, category, action, contentId and map supply the sendEvent arguments.
        if (hostUrl != null && this.builder.gaObject != null) {
            // For a host URL H, any link starting with H followed by wv/recommend/ matches.
            if (url.startsWith(hostUrl + "wv/recommend/")) {
                GoogleAnalyticsUtil.sendEvent((Application) this.builder.gaObject.get("application"), (String) this.builder.gaObject.get("category"), (String) this.builder.gaObject.get("action"),
                        (String) this.builder.gaObject.get("contentId"), (Map<String, String>) this.builder.gaObject.get("map"));
            }
        }
        return true;
    }
}
