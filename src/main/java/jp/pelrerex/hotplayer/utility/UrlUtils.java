/*
 * Percent-encodes a path, turning spaces into %20 and keeping slashes: "a b/c" becomes "a%20b/c".
 */
package jp.pelrerex.hotplayer.utility;

import java.net.URLEncoder;

public final class UrlUtils {
    public static String encode(String url) {
        url = URLEncoder.encode(url);
        url = url.replace("+", "%20");
        url = url.replaceAll("\\%2[fF]", "/");
        return url;
    }
}
