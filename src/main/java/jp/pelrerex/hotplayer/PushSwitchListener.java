/*
 * Switch handler that stores the download mode and then shows the user a dialog for the chosen
 * mode.
 */
package jp.pelrerex.hotplayer;

import android.widget.CompoundButton;

import jp.pelrerex.hotplayer.utility.AppSettings;
import jp.pelrerex.hotplayer.utility.DialogHelper;

final class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {
	PushSwitchListener(final SettingActivity settingActivity) {
		activity = settingActivity;
	}

	final SettingActivity activity;

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The stored Wi-Fi-only flag is the inverse of the switch: checking the switch stores
		// false.
		AppSettings.setWifiOnlyDownload(buttonView.getContext(), !isChecked);
		DialogHelper.showDownloadModeDialog(buttonView.getContext(), isChecked);
	}
}
