/*
 * Keeps a referrer URL and a host URL in the "referrer" SharedPreferences file and derives a base
 * URL from them. getBaseUrl prefers the stored host URL as it is, and otherwise reduces the
 * referrer to its host.
 */
package jp.pelrerex.hotplayer.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

public final class ReferrerStore {
    private static String prefsName = "referrer";

    public static String getReferrerUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        return prefs.getString("referrer_url", null);
    }

    public static void setReferrerUrl(Context context, String url) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("referrer_url", url);
        editor.commit();
    }

    public static String getBaseUrl(Context context) {
        String hostUrl = getHostUrl(context);
        if (hostUrl != null) {
            return hostUrl;
        } else {
            String referrer = getReferrerUrl(context);
            if (referrer == null) {
                return null;
            } else {
                if (!referrer.startsWith("http://") && !referrer.startsWith("https://")) {
                    referrer = "http://" + referrer;
                }

                Uri uri = Uri.parse(referrer);
                return "http://" + uri.getHost() + "/";
            }
        }
    }

    public static String getHostUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        return prefs.getString("host_url", null);
    }

    public static void setHostUrl(Context context, String url) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("host_url", url);
        editor.commit();
    }
}
