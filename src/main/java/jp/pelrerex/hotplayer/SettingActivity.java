/*
 * Settings screen that binds a back button, a download switch, a directory opener and a version
 * label from the setting layout. A push notification row is shown only when ReferrerStore returns
 * a host URL; the AppVisor client is then set up and the push switch shows its receive status.
 * changePushStatus uses the activity's pushClient, so it relies on onCreate having set it.
 */
package jp.pelrerex.hotplayer;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import biz.appvisor.push.android.sdk.AppVisorPush;

import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.ui.DialogEx;
import jp.pelrerex.hotplayer.utility.AppSettings;
import jp.pelrerex.hotplayer.utility.ReferrerStore;

/**
 * 設定画面のアクティビティ
 */
public class SettingActivity extends GaActivity{

	/**
	 * プッシュ通知制御用オブジェクト
	 */
	AppVisorPush pushClient = null;
	/**
	 * Stays null unless the push row is shown.
	 */
	Switch pushSwitch = null;

    CompoundButton.OnCheckedChangeListener pushSwitchListener = new NetworkPushSwitchListener(this);

	/**
	 * プッシュ通知の受信設定を変更し、完了まで変更中ダイアログを表示する
	 */
	static void changePushStatus(SettingActivity activity, boolean enabled) {
		// The dialog cannot be cancelled, so it stays up while the change is pending; the builder
		// is handed to the listener.
		DialogEx.Builder builder = new DialogEx.Builder(activity);
		builder.setMessage("プッシュ通知の設定を変更しています。")
				.setCancelable(false).show();
		PushStatusListener listener = new PushStatusListener(activity, builder, activity);
		// The listener is registered before the change is requested so the status result reaches
		// it.
		activity.pushClient.addChangePushStatusListener(listener);
		activity.pushClient.changePushReceiveStatus(enabled);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		screenName = "Setting";
		setContentView(R.layout.setting);
		View backBtn = findViewById(R.id.back);
		if(backBtn != null) {
            backBtn.setOnClickListener(new SettingCloseListener(this));
		}
		Switch switchView = (Switch) findViewById(R.id.download_switch);
		if(switchView != null) {
			// Checked means downloads are allowed on any network, the inverse of the Wi-Fi-only
			// flag.
			switchView.setChecked(!AppSettings.isWifiOnlyDownload(this));
			switchView.setOnCheckedChangeListener(new PushSwitchListener(this));
		}

		//リファラーに紐づくデフォルトホームページURLが登録されている場合は通知設定を追加で出現させる。
		String defaultHome = ReferrerStore.getHostUrl(getApplicationContext());
		// A null host URL keeps the push row hidden and pushClient null.
		if (defaultHome != null) {
			pushClient = AppVisorPush.sharedInstance();
			pushClient.setAppInfor(getApplicationContext(), "YOUR_APPVISOR_APP_KEY");
			View layout = findViewById(R.id.pushnotify_layout);
			View line = findViewById(R.id.pushnotify_line);
			layout.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			pushSwitch = (Switch)findViewById(R.id.pushnotify_switch);
			if(pushSwitch != null) {
				// The initial state is set before the listener is attached, so setChecked does not
				// trigger a status change.
				pushSwitch.setChecked(pushClient.getPushRecieveStatus());
				pushSwitch.setOnCheckedChangeListener(pushSwitchListener);
			}
		}
		View directoryChanger = findViewById(R.id.change_dir);
		if(directoryChanger != null) {
            directoryChanger.setOnClickListener(new DirectorySettingOpener(this));
		}

		TextView nameView = ((TextView)findViewById(R.id.version_name));

		if(nameView != null) {
            // The label shows the referer value from AppConfig.
            nameView.setText(AppConfig.getInstance().getReferer());
		}
	}
}
