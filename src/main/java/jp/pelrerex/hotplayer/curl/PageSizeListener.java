package jp.pelrerex.hotplayer.curl;

/**
 * Receives the new width and height when the page size changes.
 */
public interface PageSizeListener {

	/**
	 * Notifies that page size has changed.
	 * 
	 * @param width
	 *            New width.
	 * @param height
	 *            New height.
	 */
	void onSizeChanged(int width, int height);
}
