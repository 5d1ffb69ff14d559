/*
 * On click, finds the orientation_image view in the controller's root view and hands it, with the
 * controller's context, to MediaControllerEx.toggleOrientation.
 */
package jp.pelrerex.hotplayer.ui;

import android.view.View;
import android.widget.ImageView;

import jp.pelrerex.hotplayer.R;

/**
 * 画面向きのクリックリスナー
 */
final class OrientationClickListener implements View.OnClickListener {
	/**
	 * コントローラ
	 */
	final MediaControllerEx controller;

	/**
	 * コンストラクタ
	 * 
	 * @param controller
	 *            コントローラ
	 */
	OrientationClickListener(MediaControllerEx controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		// The lookup is repeated on every click, so whichever view carries that id in rootView at
		// the time is the one passed.
		ImageView orientationImage = (ImageView) controller.rootView.findViewById(R.id.orientation_image);
		MediaControllerEx.toggleOrientation(controller.context, orientationImage);
	}
}
