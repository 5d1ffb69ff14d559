/*
 * Stores two bytes per path under the URL-encoded path, written as hex by saveMusicFileInfo and
 * parsed back by getMusicFileInfo.
 */
package jp.pelrerex.hotplayer.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.URLEncoder;

/**
 * 音声ファイルの判定用バイト (prefs "MusicFileInfo", key URLEncoder.encode(path), the two bytes as a
 * four-character hex String).
 */
public final class PlaybackPrefs {
    private static final String PREFS = "MusicFileInfo";

    /**
     * 記録済みの 2 バイト. 無ければ null.
     */
    public static byte[] getMusicFileInfo(Context context, String path) {
        String value = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(URLEncoder.encode(path), null);
        // Anything other than exactly four characters counts as not recorded.
        if (value == null || value.length() != 4) {
            return null;
        }
        try {
            // Example: "1FA0" gives 31 and 160, and the cast turns 160 into the byte -96.
            return new byte[] {
                    (byte) Integer.parseInt(value.substring(0, 2), 16),
                    (byte) Integer.parseInt(value.substring(2, 4), 16)
            };
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static void saveMusicFileInfo(Context context, String path, byte first, byte second) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(URLEncoder.encode(path), ByteUtil.toHexString(new byte[] {first, second}));
        editor.commit();
    }
}
