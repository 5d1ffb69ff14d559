/*
 * Downloads an image by path on the loader's executor, decodes it with the loader's sample size,
 * optionally saves it to the cache, and posts the display callback to the UI handler. On every
 * path that does not display, including errors, the loader's imageView and progressBar are
 * cleared. The stream is closed in the finally block whenever it was opened.
 */
package jp.pelrerex.hotplayer.task;

import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import jp.pelrerex.hotplayer.cache.ImageCache;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.ui.ImageViewEx;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.MemoryErrorNotifier;
import jp.pelrerex.hotplayer.utility.NetworkUtils;

final class ImageDownloadTask implements Callable {
	final ImageLoader owner;
	final String path;
	final Handler handler;
	final Runnable callback;

	ImageDownloadTask(ImageLoader loader, String file, Handler uiHandler,
			Runnable update) {
		owner = loader;
		path = file;
		handler = uiHandler;
		callback = update;
	}

	@Override
	public final Object call() {
		InputStream is = null;
		try {
			// 最後じゃなければキャンセル
			if (owner.imageView instanceof ImageViewEx
					&& !(path.equals(((ImageViewEx) owner.imageView).getImagePath()))) {
				// Checked before any network work, so a reassigned view costs no download.
				owner.imageView = null;
				owner.progressBar = null;
				return null;
			}
			is = NetworkUtils.requestGet(path).body().byteStream();
			Thread.sleep(100);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 decodes a quarter of the width and height, about a sixteenth of
			// the pixels.
			options.inSampleSize = owner.sampleSize;
			options.inPurgeable = true;
			if (owner.forceGc) {
				System.gc();
			}
			Thread.sleep(100);
			try {
				owner.bitmap = BitmapFactory.decodeStream(is, null, options);
			} catch (OutOfMemoryError er) {
				// A memory failure is reported and then treated like a failed decode just below.
				MemoryErrorNotifier.showImageLoadError();
				owner.bitmap = null;
				System.gc();
			}
			if (owner.bitmap == null) {
				owner.imageView = null;
				owner.progressBar = null;
				return null;
			}
			if (owner.useCache && path != null) {
				DebugLog.logTrace("ImageDownloader:isSaveDirSdFromLollipop="
						+ AppConfig.getInstance().getOffline());
				DebugLog.logTrace("ImageDownloader:context="
						+ owner.context);
				// Saving through the context requires Lollipop or later, the offline setting, and
				// a context from setContext; otherwise the plain cache is used.
				if (AppConfig.overLollipop
						&& AppConfig.getInstance().getOffline()
						&& owner.context != null) {
					DebugLog.logTrace("ImageDownloader:setimagesdfromlollipop");
					ImageCache.saveToSd(owner.context, path,
							owner.bitmap);
				} else {
					DebugLog.logTrace("ImageDownloader:setimage");
					ImageCache.saveBitmap(path, owner.bitmap);
				}
			}
			// 最後じゃなければキャンセル
			if (owner.imageView instanceof ImageViewEx
					&& !(path.equals(((ImageViewEx) owner.imageView).getImagePath()))) {
				// Checked again because the view may have been reassigned during the download; the
				// unused bitmap is freed.
				owner.bitmap.recycle();
				owner.imageView = null;
				owner.progressBar = null;
				return null;
			}
			// UIスレッドに移行
			handler.post(callback);
		} catch (Exception e) {
			e.printStackTrace();
			owner.imageView = null;
			owner.progressBar = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
