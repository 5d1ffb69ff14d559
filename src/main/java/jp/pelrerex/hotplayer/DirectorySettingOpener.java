/*
 * Click handler that opens DirectorySettingActivity, starting it from the setting activity while
 * taking the intent's context from the clicked view.
 */
package jp.pelrerex.hotplayer;

import android.content.Intent;
import android.view.View;

final class DirectorySettingOpener implements View.OnClickListener {
	DirectorySettingOpener(final SettingActivity settingActivity) {
		activity = settingActivity;
	}

	final SettingActivity activity;

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(v.getContext(), DirectorySettingActivity.class);
		activity.startActivity(intent);
	}
}
