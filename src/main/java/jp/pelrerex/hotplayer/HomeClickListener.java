/*
 * When the device is online, opens baseUrl + "home/index" through an ACTION_VIEW intent; otherwise
 * it shows the internet-required dialog and stops. After launching the page, the activity finishes
 * itself if it has no items and MusicService is not running.
 */
package jp.pelrerex.hotplayer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import jp.pelrerex.hotplayer.utility.DialogHelper;
import jp.pelrerex.hotplayer.utility.NetworkUtils;
import jp.pelrerex.hotplayer.utility.ReferrerStore;

final class HomeClickListener implements View.OnClickListener {
    final MainActivity activity;
    final String baseUrl;

    HomeClickListener(MainActivity activity, String baseUrl) {
        this.activity = activity;
        this.baseUrl = baseUrl;
    }

    @Override
    public void onClick(View view) {
        if (!NetworkUtils.isNetworkConnected(view.getContext())) {
            DialogHelper.showInternetRequired(view.getContext());
            return;
        }

        // A null constructor baseUrl falls back to the host URL from ReferrerStore, which is read
        // again on each click.
        String baseUrl = this.baseUrl;
        if (baseUrl == null) {
            baseUrl = ReferrerStore.getHostUrl(view.getContext());
        }

        // ホーム画面
        Intent actIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(baseUrl + "home/index"));
        activity.startActivity(actIntent);

        if (activity.getItemCount() <= 0 && !MainActivity.isServiceRunning(view.getContext(), MusicService.class)) {
            activity.finish();
        }
    }
}
