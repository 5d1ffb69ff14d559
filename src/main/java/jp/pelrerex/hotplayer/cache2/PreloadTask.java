/*
 * Prefetch thread body: decodes the page off the caller's thread, hands it to the GL thread, then
 * clears prefetching.
 */
package jp.pelrerex.hotplayer.cache2;

import android.graphics.Bitmap;

final class PreloadTask implements Runnable {
	
	final BitmapCache owner;
	final int position;
	
	PreloadTask(BitmapCache owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void run() {
		Bitmap b = owner.decodeAt(position);
		owner.postBitmap(position, b);
		owner.prefetching = false;
	}

}
