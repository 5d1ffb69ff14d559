package jp.pelrerex.hotplayer.curl;

import android.graphics.PointF;

/**
 * Holds one CurlView's current drag point and drag distance.
 */
final class DragState {
	final CurlView view;

	float dragDistance;

	// ドラッグポイント
	PointF position;

	DragState(CurlView curlView) {
		view = curlView;
		position = new PointF();
	}
}
