/*
 * Small string helpers: hiragana-to-katakana conversion and a null-or-empty check.
 */
package jp.pelrerex.hotplayer.utility;

public final class StringUtils {
    public static String toKatakana(String text) {
        // text must not be null.
        StringBuffer buffer = new StringBuffer(text);

        for(int i = 0; i < buffer.length(); ++i) {
            int ch = buffer.charAt(i);
            // ひらがな (ぁ〜ん) をカタカナへずらす .
            if (ch >= 12353 && ch <= 12435) {
                // The two ranges are 96 code points apart, so あ (12354) becomes ア (12450). All
                // other characters pass through unchanged.
                ch = ch - 12353 + 12449;
                buffer.setCharAt(i, (char)ch);
            }
        }

        return buffer.toString();
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.equals("");
    }
}
