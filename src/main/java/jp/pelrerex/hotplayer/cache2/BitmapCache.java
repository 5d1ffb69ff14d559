/*
 * Holds up to seven page textures keyed by page index, decoding page images from an archive list
 * either synchronously (loadBitmap) or on a background thread (prefetch). A prefetch decodes in
 * PreloadTask, then postBitmap queues a CacheUpdater on the GL surface, which builds the textures
 * and calls putEntry. The loading flag, claimed in beginLoading and cleared by putEntry, allows
 * one load at a time. The prefetching flag makes clear refuse to run until the decode thread ends.
 */
package jp.pelrerex.hotplayer.cache2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import jp.pelrerex.hotplayer.collections.ArchiveFileList;
import jp.pelrerex.hotplayer.library2.ImageItem;
import jp.pelrerex.hotplayer.library2.ZipBitmapLoader;
import jp.pelrerex.hotplayer.utility.BitmapLoader;
import jp.pelrerex.hotplayer.utility.TextureHelper;

public final class BitmapCache {
	
	private TreeMap entries;
	private ArchiveFileList source = null;
	private String key = null;
	/**
	 * Becomes inSampleSize: 1 decodes at full size, while 4 keeps one pixel in four per side,
	 * about a sixteenth of the pixels.
	 */
	private int sampleSize = 1;
	volatile boolean loading = false;
	volatile boolean prefetching = false;
	TextureHelper decoder;
	private GLSurfaceView surface;
	
	public BitmapCache(ArchiveFileList source, String key) {
		this.entries = new TreeMap();
		this.source = source;
		this.key = key;
	}
	
	BitmapCache(TextureHelper decoder, GLSurfaceView surface, ArchiveFileList source, String key) {
		this.surface = surface;
		this.decoder = decoder;
		this.entries = new TreeMap();
		this.source = source;
		this.key = key;
	}
	
	/**
	 * Never throws: an out-of-memory error requests a collection and returns null, and other
	 * exceptions are printed and return null.
	 */
	private Bitmap decodeBitmap(String path, String baseDirectory, boolean isArchive) {
		try {
			Bitmap result = null;
			try {
				File file = new File(path);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = sampleSize;
				options.inPurgeable = true;
				if (isArchive) {
					result = (new ZipBitmapLoader(baseDirectory, path, key)).decode(options);
				} else {
					result = BitmapLoader.decodeFile(file, key, options);
				}
			} catch (OutOfMemoryError e) {
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		} finally {
		}
	}
	
	private void recycle(PageEntry entry) {
		decoder.deleteTextures(entry.textures);
	}
	
	public final void setLowQuality() {
		sampleSize = 4;
	}
	
	/**
	 * Synchronized test-and-set, so of two concurrent callers only one gets true.
	 */
	private synchronized boolean beginLoading() {
		if (loading) return false;
		loading = true;
		return true;
	}
	
	public final void loadBitmap(int index) {
		if (!beginLoading()) return;
		Bitmap bitmap = decodeAt(index);		
		putEntry(index, decoder.loadTexture(bitmap));
		loading = false;
	}
	
	public final void postBitmap(int index, Bitmap bitmap) {
		surface.queueEvent(new CacheUpdater(this, bitmap, index));
	}
	
	/**
	 * Clears loading even for a null entry, so a failed decode does not block later loads.
	 */
	public final void putEntry(int index, PageEntry entry) {
		if (entry != null) {
			entry.position = index;
			// 7件に達したら、新しい位置と反対側の端のエントリを破棄する
			if (entries.size() >= 7) {
				// Finds the lowest and highest stored positions. A new index above the highest
				// evicts the lowest, and otherwise the highest goes. Example: with 3..9 stored,
				// index 10 evicts 3 and index 2 evicts 9.
				int position = -1;
				int sub = -1;
				ArrayList list = getEntryList();
				Iterator iter = list.iterator();
				PageEntry tmp;
				while (iter.hasNext()) {
					tmp = (PageEntry)iter.next();
					if (position == -1 && sub == -1) {
						position = sub = tmp.position;
						continue;
					}
					if (position < tmp.position) {
						position = tmp.position;
					}
					if (sub > tmp.position) {
						sub = tmp.position;
					}
				}
				if (position < index) {
					position = sub;
				}
				tmp = (PageEntry)entries.get(position);
				if (tmp != null) {
					recycle(tmp);
				}
				entries.remove(position);
			}
			entries.put(index, entry);
		}
		loading = false;
	}
	
	public final TreeMap getEntries() {
		return entries;
	}
	
	/**
	 * The loading slot stays claimed until CacheUpdater stores the result on the GL thread, so
	 * further loads and prefetches are refused until then.
	 */
	public final void prefetch(int index) {
		if (!beginLoading()) return;
		prefetching = true;
		new Thread(new PreloadTask(this, index)).start();
	}
	
	public final Bitmap decodeAt(int index) {
		Bitmap bitmap = null;
		if ((index >= 0) && (source.size() > index)) {
			ImageItem item = (ImageItem) source.get(index);
			bitmap = decodeBitmap(item.getImageUrl(), source.getDirectory(), source.isZip());
		}
		return bitmap;
	}
	
	/**
	 * Collects entries in ascending key order and reverses them when ReelRenderer.forward is true.
	 */
	public final ArrayList getEntryList() {
		Iterator iterator = entries.keySet().iterator();
		ArrayList list = new ArrayList();
		PageEntry object;
		while (iterator.hasNext()) {
			object = (PageEntry)entries.get(iterator.next());
			list.add(object);
		}
		// ReelRenderer.forwardのときは逆順で返す
		if (!ReelRenderer.forward) {
			return list;
		}
		ArrayList listReverse = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			listReverse.add(list.get(list.size() - i - 1));
		}
		return listReverse;
	}
	
	public final boolean isLoading() {
		return loading;
	}
	
	public final boolean isInRange(int index) {
		return index >= 0 && source.size() > index;
	}
	
	/**
	 * Returns false while a decode thread is running; otherwise it deletes each entry's textures,
	 * then empties the map.
	 */
	public final boolean clear() {
		if (prefetching) return false;
		if (entries != null && entries.size() > 0) {
			Iterator iter = entries.keySet().iterator();
			PageEntry entry;
			while (iter.hasNext()) {
				entry = (PageEntry)entries.get(iter.next());
				if (entry != null) {
					recycle(entry);
				}
			}
		}
		entries.clear();
		return true;
	}

}
