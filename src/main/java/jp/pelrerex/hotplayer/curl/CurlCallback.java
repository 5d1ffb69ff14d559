/*
 * Defines the notifications CurlRenderer sends its owner: surface ready, page size and before each
 * frame.
 */
package jp.pelrerex.hotplayer.curl;

public abstract interface CurlCallback {
public void onSurfaceReady();
public void onSizeChanged2(int pageWidthPx, int pageHeightPx);
public void onBeforeDraw();
}
