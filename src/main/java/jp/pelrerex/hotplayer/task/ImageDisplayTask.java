/*
 * Runs on the UI thread after a load and puts the owning loader's bitmap into its ImageView. It
 * then drops the loader's view and progress bar references whether or not a bitmap arrived.
 */
package jp.pelrerex.hotplayer.task;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import jp.pelrerex.hotplayer.cache.ImageCache;

final class ImageDisplayTask implements Runnable {
	final ImageLoader owner;
	final String path;

	ImageDisplayTask(ImageLoader loader, String file) {
		owner = loader;
		path = file;
	}

	@Override
	public final void run() {
		owner.scaleBitmapToView();
		if (owner.bitmap != null) {
			// リサイズ
			if (owner.bitmap.getWidth() != 240) {
				// Width is forced to 240 with the aspect ratio kept: a 480x640 bitmap gets scale
				// 0.5 and becomes 240x320, replacing whatever scaleBitmapToView produced.
				float scale = (float) 240
						/ (float) owner.bitmap.getWidth();
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				owner.bitmap = Bitmap.createBitmap(owner.bitmap, 0,
						0, owner.bitmap.getWidth(),
						owner.bitmap.getHeight(), matrix, true);
			}
			if (owner.targetSize == 0) {
				owner.imageView.setImageBitmap(owner.bitmap);
			} else {
				// A nonzero target size shows a freshly scaled copy from ImageCache instead of the
				// loaded bitmap.
				owner.imageView
						.setImageBitmap(ImageCache
								.getScaledBitmap(
										path,
										owner.targetSize,
										owner.targetSize));
			}
			if (owner.showOnLoad)
				owner.imageView.setVisibility(View.VISIBLE);
			if (owner.progressBar != null)
				owner.progressBar.setVisibility(View.GONE);
		}
		owner.imageView = null;
		owner.progressBar = null;
	}
}
