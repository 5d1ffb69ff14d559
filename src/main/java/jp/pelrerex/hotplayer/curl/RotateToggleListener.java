/*
 * Flips the stored auto-rotate setting on each tap. Turning it off shows the no-rotate icon,
 * stores false and locks the current orientation. Turning it on shows the rotate icon, stores true
 * and releases the lock. Each change is shown in a toast.
 */
package jp.pelrerex.hotplayer.curl;

import android.view.View;
import android.widget.Toast;

import jp.pelrerex.hotplayer.R;
import jp.pelrerex.hotplayer.ui.CustomToast;
import jp.pelrerex.hotplayer.utility.BookmarkStore;

final class RotateToggleListener implements View.OnClickListener {
	final CurlActivity activity;

	RotateToggleListener(CurlActivity curlActivity) {
		activity = curlActivity;
	}

	@Override
	public final void onClick(View v) {
		if (BookmarkStore.isRotate(v.getContext())) {
			activity.rotateButton
					.setImageResource(R.drawable.norotate_icon);
			CustomToast.makeCustomToast(v.getContext(), "自動回転をOFFにしました",
					Toast.LENGTH_SHORT).show();

			BookmarkStore.setRotate(v.getContext(), false);
			activity.lockOrientation(Boolean.TRUE);
		} else {
			activity.rotateButton.setImageResource(R.drawable.rotate_icon);
			CustomToast.makeCustomToast(v.getContext(), "自動回転をONにしました",
					Toast.LENGTH_SHORT).show();
			BookmarkStore.setRotate(v.getContext(), true);
			activity.lockOrientation(Boolean.FALSE);
		}
	}
}
