/*
 * Persists app preferences in the private "Setting" SharedPreferences file through static getter
 * and setter pairs, each setter writing one key and committing synchronously. Tree URIs are kept
 * in two keys: "treeUri" holds the current one, and "treeUris" is a semicolon-joined history that
 * addTreeUri prepends to and getTreeUris splits back apart. Most methods return early, or return
 * the default, on a null context. setSettingTreeUri, isSettingTreeUri, getTreeUris, getListInfo,
 * getDecryptionKey and getTreeUri dereference the context directly, so callers must pass a
 * non-null one.
 */
package jp.pelrerex.hotplayer.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.pelrerex.hotplayer.settings.ViewMode;

public final class AppSettings {
    public static int SORT_DATE = 1;
    public static int SORT_SIZE = 2;
    /**
     * SORT_NAME has no initializer, so it is 0. defaultSortItem copies that value during class
     * initialization, so later assignments to SORT_NAME do not change the default.
     */
    public static int SORT_NAME;

    public static int defaultSortItem = SORT_NAME;
    public static final void setSettingTreeUri(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Setting", 0).edit();
        editor.putBoolean("settingTreeUri", value);
        editor.commit();
    }

    public static void addTreeUri(Context context, String treeUri) {
        if (context == null) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences("Setting", 0);
        String stored = prefs.getString("treeUris", null);
        String treeUris = treeUri;
        // The URI is prepended only when it is absent, so the newest distinct URI comes first and
        // a repeat keeps the existing order. With "a;b" stored, adding "c" gives "c;a;b" and
        // adding "a" keeps "a;b". With nothing stored, the value is just treeUri.
        if (stored != null) {
            List storedList = Arrays.asList(stored.split(";"));
            if (-1 == storedList.indexOf(treeUri)) {
                treeUris = treeUri + ";" + stored;
            } else {
                treeUris = stored;
            }
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("treeUris", treeUris);
        editor.commit();
        DebugLog.logTrace("setTreeUris:treeUris=" + treeUris);
    }

    public static void setTreeUri(Context context, String treeUri) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("Setting", 0).edit();
        editor.putString("treeUri", treeUri);
        editor.commit();
        DebugLog.logTrace("setTreeUri:treeUri=" + treeUri);
    }

    public static List getTreeUris(Context context) {
        ArrayList empty = new ArrayList();
        SharedPreferences prefs = context.getSharedPreferences("Setting", 0);
        String stored = prefs.getString("treeUris", null);
        // A stored history comes back as the fixed-size list from Arrays.asList, so callers cannot
        // add to it or remove from it. With nothing stored, an empty ArrayList is returned.
        return (List)(stored != null ? Arrays.asList(stored.split(";")) : empty);
    }

    public static void setSortItem(Context context, int sortItem) {
        if (context == null) {
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("Setting", 0).edit();
        editor.putInt("sort_item", sortItem);
        editor.commit();
    }

    public static int getSortItem(Context context, int defaultValue) {
        // defaultValue is returned both for a null context and when "sort_item" has never been
        // written.
        return context == null ? defaultValue : context.getSharedPreferences("Setting", 0).getInt("sort_item", defaultValue);
    }

    public static void setWifiOnlyDownload(Context context, boolean value) {
        if (context == null) {
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("Setting", 0).edit();
        editor.putBoolean("WifiOnlyDownload", value);
        editor.commit();
    }

    public static final boolean isSettingTreeUri(Context context) {
        return context.getSharedPreferences("Setting", 0).getBoolean("settingTreeUri", false);
    }

    public static boolean isWifiOnlyDownload(Context context) {
        return context == null ? false : context.getSharedPreferences("Setting", 0).getBoolean("WifiOnlyDownload", false);
    }

    public static void setListInfo(Context context, ViewMode viewMode) {
        if (context == null) {
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("Setting", 0).edit();
        // Only the enum ordinal is stored, so reordering the ViewMode constants changes what
        // previously saved values mean when getListInfo reads them back.
        editor.putInt("list_info", viewMode.ordinal());
        editor.commit();
    }

    public static ViewMode getListInfo(Context context) {
        // Falls back to GRID when nothing is stored. The saved ordinal indexes ViewMode.values()
        // directly.
        int ordinal = context.getSharedPreferences("Setting", 0).getInt("list_info", ViewMode.GRID.ordinal());
        return ViewMode.values()[ordinal];
    }

    public static void setMovieOrientation(Context context, int orientation) {
        if (context == null) {
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("Setting", 0).edit();
        editor.putInt("movie_orientation", orientation);
        editor.commit();
    }

    public static int getMovieOrientation(Context context, int defaultValue) {
        return context == null ? defaultValue : context.getSharedPreferences("Setting", 0).getInt("movie_orientation", defaultValue);
    }

    public static String getDecryptionKey(Context context) {
        // Returns null when "decryption_key" is not stored.
        return context.getSharedPreferences("Setting", 0).getString("decryption_key", null);
    }

    public static void setShowed(Context context, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("Setting", 0).edit();
        editor.putBoolean("isShowed", value);
        editor.commit();
    }

    public static boolean isShowed(Context context) {
        // Returns false both for a null context and when "isShowed" has never been written.
        return context == null ? false : context.getSharedPreferences("Setting", 0).getBoolean("isShowed", false);
    }

    public static String getTreeUri(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Setting", 0);
        // Returns null until setTreeUri has stored a value.
        return prefs.getString("treeUri", null);
    }
}
