/*
 * Opens SettingActivity from the stored context when a dialog button is pressed. Which dialog and
 * which button are ignored.
 */
package jp.pelrerex.hotplayer.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import jp.pelrerex.hotplayer.SettingActivity;

/**
 * 設定アクティビティを開く.
 *
 */
final class OpenSettingsListener implements DialogInterface.OnClickListener {
    final Context context;

    OpenSettingsListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.context, SettingActivity.class);
        this.context.startActivity(intent);
    }
}
