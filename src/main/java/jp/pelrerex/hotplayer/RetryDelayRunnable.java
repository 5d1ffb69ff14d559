/*
 * Waits ten seconds, then trims the image cache; if trimming throws, the cache is cleared instead,
 * while an interrupted wait skips both.
 */
package jp.pelrerex.hotplayer;

import jp.pelrerex.hotplayer.cache.ImageCache;

final class RetryDelayRunnable implements Runnable {
    final MainActivity activity;

    RetryDelayRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(10000L);
            ImageCache.trim();
        } catch (InterruptedException e) {
        } catch (Exception e) {
            ImageCache.clear();
        }
    }
}
