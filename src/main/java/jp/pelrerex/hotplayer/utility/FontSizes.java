/*
 * Maps a large/small layout flag to title and subtitle text sizes truncated to int. Titles are 18
 * or 14, and subtitles are 16 or 12.
 */
package jp.pelrerex.hotplayer.utility;

public final class FontSizes {

    private static float titleSizeDefault = 16.0f;
    private static float titleSizeSmall = 14.0f;
    private static float subtitleSizeSmall = 12.0f;
    private static float titleSizeLarge = 22.0f;
    private static float titleSizeLargeWide = 18.0f;
    private static float subtitleSizeLarge = 16.0f;

    public static int getTitleSize(boolean large) {
        return large ? (int)titleSizeLargeWide : (int)titleSizeSmall;
    }

    public static int getSubtitleSize(boolean large) {
        return (int)(large ? subtitleSizeLarge : subtitleSizeSmall );
    }
}
