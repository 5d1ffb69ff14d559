package jp.pelrerex.hotplayer.curl;

import jp.pelrerex.hotplayer.utility.BookmarkStore;

/**
 * The orientation is locked exactly when BookmarkStore.isRotate returns false.
 */
final class DelayedUpdateRunnable implements Runnable {

    final DelayedLoadRunnable delayed;
    
    DelayedUpdateRunnable(final DelayedLoadRunnable l) {
        this.delayed = l;
    }
    
    @Override
    public final void run() {
    	// 画面回転の設定を行う
        delayed.activity.lockOrientation(!BookmarkStore.isRotate(delayed.activity));
    }
}
