/*
 * Saves and restores a playback resume time per key in the "music_resume" SharedPreferences file.
 * The time is stored as a string under key + "resume_time", so key "s1" uses "s1resume_time".
 */
package jp.pelrerex.hotplayer.utility;

import android.content.Context;
import android.content.SharedPreferences;

public final class ResumeTimeStore {

    /**
     * Missing, empty and non-numeric values all read back as 0, and negative numbers are clamped
     * to 0.
     */
    public static int getResumeTime(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("music_resume", 0);
        String value = prefs.getString(key + "resume_time", "");
        if (value != null && value != "") {
            int time = 0;

            try {
                time = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return 0;
            }

            return time < 0 ? 0 : time;
        } else {
            return 0;
        }
    }

    /**
     * A null key or a negative time is ignored, leaving any earlier value in place.
     */
    public static void saveResumeTime(Context context, String key, int time) {
        if (key != null) {
            if (time >= 0) {
                SharedPreferences prefs = context.getSharedPreferences("music_resume", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key + "resume_time", String.valueOf(time));
                editor.commit();
            }
        }
    }
}
