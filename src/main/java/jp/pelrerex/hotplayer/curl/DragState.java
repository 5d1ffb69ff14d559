package jp.pelrerex.hotplayer.curl;

import android.graphics.PointF;

/**
 * Holds one CurlView's current drag point and touch pressure.
 */
final class DragState {
	final CurlView view;

	float pressure;

	// ドラッグポイント
	PointF position;

	DragState(CurlView curlView) {
		view = curlView;
		position = new PointF();
	}
}
