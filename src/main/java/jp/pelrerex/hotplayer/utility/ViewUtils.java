package jp.pelrerex.hotplayer.utility;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * View ユーティリティ.
 */
public final class ViewUtils {
    /**
     * ビュー階層の画像を外す (ImageView の画像を null にする). Recycled rows set their images again
     * when they are bound. A null view does nothing.
     */
    public static void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
        }
    }

    /**
     * 再利用する行の画像を解放する.
     */
    public static void releaseView(View view) {
        unbindDrawables(view);
    }
}
