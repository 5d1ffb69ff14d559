/*
 * Supplies page images to the curl view, with each curl page made of two image slots, index*2 and
 * index*2+1. setPage decodes both slots into the activity's shared bitmap cache at once, then
 * starts a background preloader on the same cache. Flip start posts a navigation refresh to the UI
 * handler, and flip end toggles the menu.
 */
package jp.pelrerex.hotplayer.curl;

import android.graphics.Bitmap;

/**
 * ページを表示するためのPageProvider
 */
final class CurlPageProvider implements CurlPageSource {

    final CurlActivity activity;
    
    private PreloadRunnable preloader;
    
    CurlPageProvider(final CurlActivity a) {
        activity = a;
    }

    CurlPageProvider(final CurlActivity a, final byte unused) {
        this(a);
    }
    
    /**
     * Caches image idx and sets it on one face of page. A face of 0 only fills the cache. The lock
     * on the activity's cache keeps setPage and the preloaders of this and earlier providers from
     * changing it at the same time.
     */
    final void loadBitmap(final PageBitmaps page, final int idx, final int face) {
        synchronized (activity.bitmapCache) {
            // Slots past the list end leave that face unset: with 5 images, slot 5 (the back of
            // the third page) returns here.
            if ((activity.pageList.size()) <= idx) {
                return;
            }
            boolean loadNew = false;
            Bitmap bitmap = null;
            if (activity.bitmapCache.containsKey(idx)) {
                // A cached null or recycled bitmap counts as a miss and is decoded again.
                if (activity.bitmapCache.get(idx) == null
                        || activity.bitmapCache.get(idx).isRecycled()) {
                    activity.bitmapCache.remove(idx);
                    loadNew = true;
                }
            } else {
                loadNew = true;
            }
            if (loadNew) {
                // Slots count from the end of the list: with 4 images, slot 0 decodes position 3
                // and slot 3 decodes position 0.
                final int pageIndex = (activity.pageList.size() - 1) - idx;
                if (activity.pageList.size() > pageIndex) {
                    bitmap = activity.pageStore.decodeAt(pageIndex);
                }
                activity.bitmapCache.put(idx, bitmap);
            } else {
                bitmap = activity.bitmapCache.get(idx);
            }
    
            // face が 0 の場合は読み込みのみ行う
            if (face != 0 && page != null) {
                page.setBitmap(bitmap, face);
            }
        }
    }

    @Override
    public final int getPageCount() {
        // Two images per page, rounded up: 5 images give 3 pages and 4 give 2.
        return ((activity.pageList.size() % 2) == 0 ? (activity.pageList.size() / 2)
                : (activity.pageList.size() / 2) + 1);
    }

    @Override
    public final void setPage(final PageBitmaps page, final int index) {
        loadBitmap(page, (index * 2), 1);
        loadBitmap(page, (index * 2) + 1, 2);

        // One preloader instance is reused; each call resets its target page and slot and then
        // runs it on a new thread.
        if (this.preloader == null) {
            this.preloader = new PreloadRunnable(this);
        }
        this.preloader.page = page;
        this.preloader.index = index * 2;
        new Thread(this.preloader).start();

    }

    @Override
    public final void onFlipStart() {
        activity.handler.post(new RefreshRunnable(this));
    }

    @Override
    public final void onFlipEnd() {
    	activity.toggleMenu();
    }
}
