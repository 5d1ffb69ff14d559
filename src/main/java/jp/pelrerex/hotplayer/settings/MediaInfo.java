/*
 * Plain holder for one media item's title, file path, URI and thumbnail URL. Each field starts
 * null and is read and written through unchecked accessors, and setting path does not change uri.
 */
package jp.pelrerex.hotplayer.settings;

import java.net.URI;

public final class MediaInfo {
	private String title;
	private String path;
	private URI uri;
	private String thumbnailUrl;

	public final String getTitle() {
		return title;
	}

	public final void setTitle(final String val) {
		title = val;
	}
	
	public final void setUri(final URI val) {
		uri = val;
	}
	
	public final String getPath() {
		return path;
	}
	
	public final void setPath(final String val) {
		path = val;
	}
	
	public final URI getUri() {
		return uri;
	}
	
	public final void setThumbnailUrl(final String val) {
		thumbnailUrl = val;
	}
	
	public final String getThumbnailUrl() {
		return thumbnailUrl;
	}
}
