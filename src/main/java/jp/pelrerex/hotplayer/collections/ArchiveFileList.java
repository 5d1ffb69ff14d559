/*
 * An ArrayList of ImageItem entries that also carries archive settings for the whole list: a zip
 * flag, a directory path and a decryption key string, each held by a plain setter and getter with
 * no validation.
 */
package jp.pelrerex.hotplayer.collections;

import java.util.ArrayList;

import jp.pelrerex.hotplayer.library2.ImageItem;

public final class ArchiveFileList extends ArrayList<ImageItem> {
	/**
	 * Stays false until setZip(true) is called, so isZip reports a non-zip source by default.
	 */
	private boolean isZip = false;
	/**
	 * Directory and decryptionKey both start null, so their getters return null until set.
	 */
	private String directory = null;
	private String decryptionKey = null;
	
	/**
	 * @param archive
	 */
	public final void setDirectory(String archive) {
		this.directory = archive;
	}
	
	/**
	 * @param val
	 */
	public final void setZip(boolean val) {
		this.isZip = val;
	}
	
	/**
	 * @return isZip
	 */
	public final boolean isZip() {
		return this.isZip;
	}

	/**
	 * @return directory
	 */
	public final String getDirectory() {
		return this.directory;
	}

	/**
	 * @param key
	 */
	public final void setDecryptionKey(String key) {
		this.decryptionKey = key;
	}
	/**
	 * @return decryptionKey
	 */
	public final String getDecryptionKey() {
		return this.decryptionKey;
	}

}
