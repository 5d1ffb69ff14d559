/*
 * Close button handler that finishes the setting activity.
 */
package jp.pelrerex.hotplayer;

import android.view.View;

final class SettingCloseListener implements View.OnClickListener {
	SettingCloseListener(final SettingActivity settingActivity) {
		activity = settingActivity;
	}

	final SettingActivity activity;

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
