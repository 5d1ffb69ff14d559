/*
 * Extends the platform MediaController with a rotate button in its top-right corner. setAnchorView
 * builds a frame holding a button and an orientation image, registers OrientationButtonListener on
 * the button, and restores the stored orientation onto the image. The listener finds the image
 * again through imageId, so that field must match the id set here.
 */
package jp.pelrerex.hotplayer.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import jp.pelrerex.hotplayer.R;
import jp.pelrerex.hotplayer.utility.DensityUtil;

/**
 * 画面回転コントローラ
 */
public final class OrientationMediaController extends MediaController {
	/**
	 * コンテキスト
	 */
	Context context = null;

	/**
	 * 画面向き表示画像の変数
	 */
	int imageId = 1;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 */
	public OrientationMediaController(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * アンカービューをセット
	 * 
	 * @param view
	 *            ビュー
	 */
	@Override
	public final void setAnchorView(final View view) {

		// super runs first, so the extra frame is added after the base controller has set up its
		// own children.
		super.setAnchorView(view);

		// 画面回転ボタン用のフレームレイアウトを生成
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams((int) DensityUtil.dpToPx(context, 60), (int) DensityUtil.dpToPx(context, 32));
		// The frame is 60 by 32 dp, aligned right, with 3 dp top and right margins.
		frameParams.gravity = Gravity.RIGHT;
		frameParams.setMargins(0, (int) DensityUtil.dpToPx(context, 3), (int) DensityUtil.dpToPx(context, 3), 0);
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setLayoutParams(frameParams);

		// ボタンの貼り付け
		FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(-1, -1);
		buttonParams.gravity = Gravity.CENTER;
		Button orientationButton = new Button(context);
		orientationButton.setLayoutParams(buttonParams);
		orientationButton.setBackgroundResource(R.drawable.button_base_movie_02);

		// 画面向き表示画像の貼り付け
		ImageView orientationImage = new ImageView(context);
		// Giving the image the id imageId lets OrientationButtonListener find it with
		// findViewById.
		orientationImage.setId(imageId);
		FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(-1, -1);
		imageParams.gravity = Gravity.CENTER;
		orientationImage.setLayoutParams(imageParams);
		orientationImage.setPadding((int) DensityUtil.dpToPx(context, 2), (int) DensityUtil.dpToPx(context, 2), (int) DensityUtil.dpToPx(context, 2), (int) DensityUtil.dpToPx(context, 2));

		// 画面向き回転ボタン貼り付け
		frameLayout.addView(orientationButton);
		// The image is added after the button, so it is drawn above it.
		frameLayout.addView(orientationImage);
		// プレイヤーへ回転ボタン追加
		addView(frameLayout);

		// 画面回転ボタンのイベントを登録
		orientationButton.setOnClickListener(new OrientationButtonListener(this));

		// 画面向きを反映
		MediaControllerEx.restoreOrientation(context, orientationImage);
	}
}
