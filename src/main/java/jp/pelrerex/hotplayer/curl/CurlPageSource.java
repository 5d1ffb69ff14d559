package jp.pelrerex.hotplayer.curl;

/**
 * Interface for providing pages for {@link CurlView}.
 */
public interface CurlPageSource {

	/**
	 * Fills page with the content for the given index.
	 */
	void setPage(PageBitmaps page, int index);

	void onFlipStart();

	void onFlipEnd();

	int getPageCount();
}
