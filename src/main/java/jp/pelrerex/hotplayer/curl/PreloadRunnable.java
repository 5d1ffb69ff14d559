/*
 * Runs on a thread started by CurlPageProvider.setPage. While holding the shared cache lock, it
 * decodes the images of the previous and next pages into the cache. Every other cached image,
 * except the current page's two, is recycled and removed.
 */
package jp.pelrerex.hotplayer.curl;

import android.util.Log;

/**
 * 指定したページ表示時に他のページを事前に読み込む
 */
final class PreloadRunnable implements Runnable {

    final CurlPageProvider provider;
    
    /**
     * Both are set by setPage before each start; index is the first image slot of the shown page.
     */
    PageBitmaps page;
    int index;

    PreloadRunnable(final CurlPageProvider p) {
        this.provider = p;
        this.page = null;
        this.index = 0;
    }

    @Override
    public final void run() {
        synchronized (provider.activity.bitmapCache) {
            // With index 4, slots 2, 3, 6 and 7 are loaded, 4 and 5 are left alone, and all other
            // slots are recycled.
            for (int i = 0; i < provider.activity.pageList.size(); i++) {
                if (i == (index - 2)
                        || i == (index - 1)
                        || i == (index + 2)
                        || i == (index + 3)) {
                    provider.loadBitmap(page, i, 0);
                    continue;
                }

                if (i == index || i == index + 1) {
                    continue;
                }
                try {
                    if (provider.activity.bitmapCache.containsKey(i)
                            && provider.activity.bitmapCache.get(i) != null) {
                        if (!provider.activity.bitmapCache.get(i).isRecycled()) {
                            provider.activity.bitmapCache.get(i).recycle();
                        }
                        provider.activity.bitmapCache.remove(i);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Log.e("test", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!curl null");
                }
            }
        }
    }

}
