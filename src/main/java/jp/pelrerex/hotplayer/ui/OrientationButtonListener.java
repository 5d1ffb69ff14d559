/*
 * Handles the rotate button that OrientationMediaController adds: it finds the orientation image
 * through the controller's imageId and passes it, with the controller's context, to
 * toggleOrientation.
 */
package jp.pelrerex.hotplayer.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * 画面向きボタンのリスナー
 */
final class OrientationButtonListener implements View.OnClickListener {
	/**
	 * 画面向きコントローラ
	 */
	final OrientationMediaController owner;

	/**
	 * コンストラクタ
	 *
	 * @param owner
	 *            画面向きコントローラ
	 */
	OrientationButtonListener(OrientationMediaController owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View view) {

		// This lookup finds the image only after setAnchorView has given it the id imageId.
		ImageView orientationImage = (ImageView) owner.findViewById(owner.imageId);
		MediaControllerEx.toggleOrientation(owner.context, orientationImage);

	}
}
