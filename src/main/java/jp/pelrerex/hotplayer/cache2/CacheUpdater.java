/*
 * Runs on the GL thread via queueEvent: it builds textures from the prefetched bitmap through the
 * owner's decoder and stores them at position.
 */
package jp.pelrerex.hotplayer.cache2;

import android.graphics.Bitmap;

final class CacheUpdater implements Runnable {
	
	final BitmapCache owner;
	final Bitmap bitmap;
	final int position;
	
	CacheUpdater(BitmapCache owner, Bitmap bitmap, int position) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.position = position;
	}

	@Override
	public final void run() {
		PageEntry c = owner.decoder.loadTexture(bitmap);
		owner.putEntry(position, c);
		owner.loading = false;
	}

}
