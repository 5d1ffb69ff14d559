/*
 * Builds 300 ms horizontal slide-in animations for page turns.
 */
package jp.pelrerex.hotplayer.utility;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * ページ送りのアニメーション (ViewFlipper の in-animation).
 */
public final class AnimationUtil {
    private static final long DURATION = 300L;

    /**
     * 左から右へ滑り込む.
     */
    public static Animation forwardAnimation() {
        return slideIn(-1.0f);
    }

    /**
     * 右から左へ滑り込む.
     */
    public static Animation backwardAnimation() {
        return slideIn(1.0f);
    }

    private static Animation slideIn(float fromX) {
        // Units are relative to the parent: fromX -1.0 starts one full parent width to the left,
        // and 1.0 starts one to the right. The animation ends at 0, and y stays 0 throughout.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(DURATION);
        return animation;
    }
}
