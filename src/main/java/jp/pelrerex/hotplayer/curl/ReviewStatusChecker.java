/*
 * Runs on the worker thread onCreate starts and asks the server whether the user has reviewed this
 * content by fetching baseUrl + "review/has/<contentId>/<userId>". A JSON "result" boolean is
 * copied into hasReview, which the back key checks before offering a review. Failures are logged
 * and leave it unchanged.
 */
package jp.pelrerex.hotplayer.curl;

import java.util.Map;

import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.NetworkUtils;

import org.json.JSONObject;

/**
 * サーバーからレビューステータス取得
 */
final class ReviewStatusChecker implements Runnable {

	final CurlActivity activity;
	final String baseUrl;
	final String contentId;
	final String userId;
	
	ReviewStatusChecker(CurlActivity activity, String baseUrl,
			String contentId, String userId) {
		this.activity = activity;
		this.baseUrl = baseUrl;
		this.contentId = contentId;
		this.userId = userId;
	}

	@Override
	public void run() {
		try {
			String url = baseUrl + "review/has/"
					+ contentId + "/" + userId;

			String result = NetworkUtils.fetchBody(url, (Map) null);
			JSONObject resultJson = new JSONObject(result);

			DebugLog.logTrace(result);

			if (resultJson.has("result")) {
				activity.hasReview = resultJson
						.getBoolean("result");
			}

		} catch (Exception e) {
			DebugLog.logError("e=" + e);
			e.printStackTrace();
		}
	}
}
