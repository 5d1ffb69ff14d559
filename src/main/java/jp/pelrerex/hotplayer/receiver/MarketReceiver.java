package jp.pelrerex.hotplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.net.URLDecoder;
import java.util.Map;

import jp.pelrerex.hotplayer.utility.NetworkUtils;
import jp.pelrerex.hotplayer.utility.ReferrerStore;

import org.json.JSONObject;

/**
 * インストール時に渡されたreferrerのURLからJSONを取得し、"url"があれば保存する
 */
public class MarketReceiver extends BroadcastReceiver {

	public String extraName = "referrer";

	@Override
	public void onReceive(final Context context, final Intent intent) {

		// The main thread allows no network I/O, so the fetch runs on its own thread; goAsync keeps
		// the broadcast alive until it ends.
		final PendingResult pendingResult = goAsync();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String referrer = URLDecoder.decode(intent.getStringExtra(extraName));
					String response = NetworkUtils.fetchBody(referrer, (Map) null);
					JSONObject json = new JSONObject(response);
					if (json.has("url")) {
						ReferrerStore.setReferrerUrl(context, json.getString("url"));
					}
				} catch (Exception e){
					e.printStackTrace();
				} finally {
					pendingResult.finish();
				}
			}
		}).start();
	}
}
