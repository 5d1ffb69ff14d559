/*
 * Converts dp to unrounded pixels: at density 2.0, 8 dp gives 16.0.
 */
package jp.pelrerex.hotplayer.utility;

import android.content.Context;

/**
 * 画面密度ユーティリティ.
 */
public final class DensityUtil {
    /**
     * dp をピクセルに変換する.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
