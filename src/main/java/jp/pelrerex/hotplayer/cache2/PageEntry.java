package jp.pelrerex.hotplayer.cache2;

/**
 * One page's texture in the reel: written by TextureHelper.loadTexture, kept by BitmapCache under
 * its page position, laid out by ReelRenderer (x, y and the previous entry's prevX, prevY) and
 * drawn by TextureHelper.drawTexture.
 */
public final class PageEntry {
	/** The GL texture name in element 0. */
	public int[] textures;
	/** Laid-out size of the page. */
	public float width;
	public float height;
	/** Side of the square power-of-two texture the page is drawn on. */
	public int textureSize;
	public int imageWidth;
	public int imageHeight;
	/** Page index in the book. */
	public int position;
	public float x;
	public float y;
	public float prevX;
	public float prevY;
}
