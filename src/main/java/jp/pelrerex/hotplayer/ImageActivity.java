package jp.pelrerex.hotplayer;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import jp.pelrerex.hotplayer.utility.BitmapLoader;

/**
 * Shows the single image file given as the "file_path" extra, fitted to the screen. The library
 * opens it for an image file that is not part of a comic.
 */
public class ImageActivity extends BaseActivity {

	ImageView imageView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String filePath = getIntent().getStringExtra("file_path");

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (filePath != null) {
			imageView.setImageBitmap(BitmapLoader.loadSampled(filePath, null, metrics.widthPixels, metrics.heightPixels));
		}
		setContentView(imageView);
	}
}
