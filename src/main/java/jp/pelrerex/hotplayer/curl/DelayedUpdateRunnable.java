package jp.pelrerex.hotplayer.curl;

import jp.pelrerex.hotplayer.utility.BookmarkStore;

/**
 * Rotation is enabled exactly when BookmarkStore.isRotate returns false.
 */
final class DelayedUpdateRunnable implements Runnable {

    final DelayedLoadRunnable delayed;
    
    DelayedUpdateRunnable(final DelayedLoadRunnable l) {
        this.delayed = l;
    }
    
    @Override
    public final void run() {
    	// 画面回転の設定を行う
        delayed.activity.setRotationEnabled(!BookmarkStore.isRotate(delayed.activity));
    }
}
