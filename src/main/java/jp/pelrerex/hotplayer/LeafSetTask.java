/*
 * Posts the current leaf for one content id to the server's leaf/set endpoint as form pairs,
 * sending the user id and request date as headers. The response is ignored, and any exception is
 * only printed.
 */
package jp.pelrerex.hotplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.pelrerex.hotplayer.utility.DateUtil;
import jp.pelrerex.hotplayer.utility.NetworkUtils;
import jp.pelrerex.hotplayer.utility.ReferrerStore;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class LeafSetTask implements Runnable {
	LeafSetTask(final VideoActivity videoActivity, final String contentId, final String leaf) {
		activity = videoActivity;
		this.contentId = contentId;
		this.leaf = leaf;
	}

	final VideoActivity activity;
	final String contentId;
	final String leaf;

	@Override
	public final void run() {
		final String baseUrl = ReferrerStore.getBaseUrl(activity); 
		// Without a base URL no request is sent at all.
		if (baseUrl == null) {
			return;
		}

		try {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();

			NameValuePair pair_1 = new BasicNameValuePair("content_id", contentId);
			NameValuePair pair_2 = new BasicNameValuePair("leaf", leaf);
			postParams.add(pair_1);
			postParams.add(pair_2);

			// These are the same two headers that LeafFetchTask sends: the user id and the request
			// date.
			Map<String, String> header = new HashMap<String, String>();
			header.put("id", activity.userId);
			header.put("request-date", DateUtil.getRequestDate());

			NetworkUtils.requestPost(baseUrl + "leaf/set", postParams, header);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
