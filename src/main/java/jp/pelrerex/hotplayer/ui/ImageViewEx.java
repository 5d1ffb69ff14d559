package jp.pelrerex.hotplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that remembers the image it should show (so that image loaders drop a stale load
 * for a recycled row) and its row position in a list.
 */
public class ImageViewEx extends ImageView {

	private String imagePath;
	private int position;

	public ImageViewEx(Context context) {
		super(context);
	}

	public ImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		imagePath = url;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
