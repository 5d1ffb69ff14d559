/*
 * Reads an already cached image on a worker thread, stores it in the owning ImageLoader, and posts
 * the display callback to the UI handler unless the view has since moved on to another image.
 */
package jp.pelrerex.hotplayer.task;

import android.graphics.Bitmap;
import android.os.Handler;

import jp.pelrerex.hotplayer.cache.ImageCache;
import jp.pelrerex.hotplayer.ui.ImageViewEx;

final class CacheLoadTask implements Runnable {
	final ImageLoader owner;
	final String path;
	final Handler handler;
	final Runnable callback;

	CacheLoadTask(ImageLoader loader, String file, Handler uiHandler,
			Runnable update) {
		owner = loader;
		path = file;
		handler = uiHandler;
		callback = update;
	}

	@Override
	public final void run() {
		if (owner.forceGc) {
			System.gc();
		}
		Bitmap bmp = null;
		try {
			bmp = ImageCache.getBitmap(path);
		} catch (OutOfMemoryError er) {
			System.gc();
		}
		// An out-of-memory failure while reading also lands here, so the task ends without posting
		// anything.
		if (bmp == null) {
			return;
		}
		owner.bitmap = bmp;
		// 最後じゃなければキャンセル
		if (owner.imageView instanceof ImageViewEx
				&& !(path.equals(((ImageViewEx) owner.imageView).getImagePath()))) {
			// The ImageViewEx now wants a different path, so this bitmap is stale and is freed
			// instead of shown.
			owner.bitmap.recycle();
			owner.imageView = null;
			owner.progressBar = null;
			return;
		}
		// UIスレッドに移行
		handler.post(callback);
	}
}
