/*
 * Push switch handler that forwards the new state to SettingActivity.changePushStatus only when
 * the device is online; offline it shows an error dialog and puts the switch back.
 */
package jp.pelrerex.hotplayer;

import android.widget.CompoundButton;

import jp.pelrerex.hotplayer.ui.DialogEx;
import jp.pelrerex.hotplayer.utility.NetworkUtils;

final class NetworkPushSwitchListener implements CompoundButton.OnCheckedChangeListener {
	NetworkPushSwitchListener(final SettingActivity settingActivity) {
		activity = settingActivity;
	}

	final SettingActivity activity;

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!NetworkUtils.isNetworkConnected(activity.getApplicationContext())) {
			DialogEx.Builder builder = new DialogEx.Builder(buttonView.getContext());
			builder.setTitle("ネットワーク接続エラー");
			builder.setMessage("プッシュ通知の設定を変更するには、インターネット接続が必要です。");
			builder.setPositiveButton("閉じる", null);
			builder.show();

			//表示を現在の受信設定に戻す。戻す間はリスナーが発動しないようにする。
			activity.pushSwitch.setOnCheckedChangeListener(null);
			// Restores the switch to the push client's current receive status, so the shown state
			// matches the setting, which was not changed.
			activity.pushSwitch.setChecked(activity.pushClient.getPushRecieveStatus());
			activity.pushSwitch.setOnCheckedChangeListener(this);
		} else {
			SettingActivity.changePushStatus(activity, isChecked);
		}
	}
}
