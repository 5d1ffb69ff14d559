/*
 * Opens SettingActivity on click, with an explicit intent built from the clicked view's context
 * and started through the main activity.
 */
package jp.pelrerex.hotplayer;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class SettingClickListener implements View.OnClickListener {
    final MainActivity activity;

    SettingClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Context ctx = view.getContext();
        Intent actIntent = new Intent(ctx, SettingActivity.class);
        activity.startActivity(actIntent);
    }
}
