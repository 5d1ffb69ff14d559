/*
 * Close-button handler. The activity finishes only when showReviewIfNeeded returns false, so a
 * shown review prompt keeps it open.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class CloseClickListener2 implements View.OnClickListener {
	final VideoActivity videoActivity;

	CloseClickListener2(VideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	@Override
	public final void onClick(View v) {
		if (!videoActivity.showReviewIfNeeded()){
			videoActivity.finish();
		}
	}
}
