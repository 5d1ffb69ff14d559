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
	public void onReceive(Context context, Intent intent) {

		String referrer = URLDecoder.decode(intent.getStringExtra(extraName));

		try {
			String response = NetworkUtils.fetchBody(referrer, (Map) null);
			JSONObject json = new JSONObject(response);
			if (json.has("url")) {
				ReferrerStore.setReferrerUrl(context, json.getString("url"));
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
