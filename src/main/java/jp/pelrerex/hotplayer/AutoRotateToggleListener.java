/*
 * Click handler for the rotate button of ComicGLSurfaceViewActivity. It reads the persisted rotate
 * flag from BookmarkStore, then swaps the button icon, shows a short toast, stores the flipped
 * flag and calls the activity's setRotationEnabled.
 */
package jp.pelrerex.hotplayer;

import android.view.View;
import android.widget.Toast;

import jp.pelrerex.hotplayer.ui.CustomToast;
import jp.pelrerex.hotplayer.utility.BookmarkStore;

final class AutoRotateToggleListener implements View.OnClickListener {
	final ComicGLSurfaceViewActivity activity;

	AutoRotateToggleListener(ComicGLSurfaceViewActivity activity) {
		this.activity = activity;
	}

	/**
	 * Flips the stored auto-rotate flag and the icon. setRotationEnabled always gets the inverse of the
	 * new flag, as in RotationToggleRunnable.
	 */
	@Override
	public final void onClick(View view) {
		// The value stored before the click picks the branch. A stored true means the user is
		// turning auto-rotate off, so it gets the OFF icon and toast, and false gets the ON ones.
		if (BookmarkStore.isRotate(view.getContext())) {
			activity.rotateButton.setImageResource(R.drawable.norotate_icon);
			CustomToast.makeCustomToast(
										view.getContext(),
										"自動回転をOFFにしました",
										Toast.LENGTH_SHORT).show();
			BookmarkStore.setRotate(view.getContext(), false);
			activity.setRotationEnabled(Boolean.TRUE);
		} else {
			activity.rotateButton.setImageResource(R.drawable.rotate_icon);
			CustomToast.makeCustomToast(
										view.getContext(),
										"自動回転をONにしました",
										Toast.LENGTH_SHORT).show();
			BookmarkStore.setRotate(view.getContext(), true);
			activity.setRotationEnabled(Boolean.FALSE);
		}
	}
}
