/*
 * Loads an image by path into an ImageView. It reads from ImageCache on a new thread, or otherwise
 * downloads on one executor thread shared by all loaders, so downloads run one at a time. The task
 * classes read and write this object's fields directly, with bitmap carrying the result. Options
 * such as target size and context must be set before loadImage.
 */
package jp.pelrerex.hotplayer.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.pelrerex.hotplayer.cache.ImageCache;
import jp.pelrerex.hotplayer.utility.MemoryErrorNotifier;

public final class ImageLoader {
	int sampleSize;
	boolean useCache = true;
	ImageView imageView;
	ProgressBar progressBar = null;
	Bitmap bitmap = null;

	private static ExecutorService executor = Executors.newFixedThreadPool(1);

	boolean forceGc = false;
	boolean showOnLoad = true;
	int targetSize = 0;
	Context context = null;

	public ImageLoader(ImageView view, int size, ProgressBar bar) {
		this(view, size, bar, true);
	}

	public ImageLoader(ImageView view, int size, ProgressBar bar, boolean cache) {
		imageView = view;
		sampleSize = size;
		useCache = cache;
		progressBar = bar;
	}

	/**
	 * Scales the bitmap to the view's width with the aspect ratio kept: a 200x300 bitmap in a
	 * 400-wide view becomes 400x600. Nothing happens before the view has a size, and a failure
	 * leaves bitmap null.
	 */
	protected final void scaleBitmapToView() {
		// リサイズ
		if (imageView != null && bitmap != null) {
			int prevWidth, prevHeight, wdt, hgh;
			float scale = 1.0f;
			prevWidth = bitmap.getWidth();
			prevHeight = bitmap.getHeight();
			wdt = imageView.getWidth();
			hgh = imageView.getHeight();
			if (prevWidth <= 0 || prevHeight <= 0 || wdt <= 0 || hgh <= 0)
				return;
			scale = (float) wdt / (float) prevWidth;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			try {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, prevWidth,
						prevHeight, matrix, true);
			} catch (Exception e) {
				bitmap = null;
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				MemoryErrorNotifier.showImageLoadError();
				bitmap = null;
				e.printStackTrace();
				System.gc();
			}
		}
	}

	public final void setTargetSize(int size) {
		targetSize = size;
	}

	public final void setContext(Context ctx) {
		context = ctx;
	}

	public final void loadImage(String path) {
		// The handler binds to the calling thread's looper, so this method must run on a looper
		// thread such as the UI thread.
		Handler handler = new Handler();
		ImageDisplayTask displayTask = new ImageDisplayTask(this, path);
		if (useCache && ImageCache.hasBitmap(path)) {
			new Thread(new CacheLoadTask(this, path, handler, displayTask)).start();
		} else {
			ImageDownloadTask downloadTask = new ImageDownloadTask(this, path,
					handler, displayTask);
			executor.submit(downloadTask);
		}
	}
}
