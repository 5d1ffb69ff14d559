/*
 * Asks the server whether a review exists for one content and leaf, and copies the boolean result
 * field into the activity's reviewMode. Unlike the leaf tasks, it sends no headers.
 */
package jp.pelrerex.hotplayer;

import org.json.JSONObject;

import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.NetworkUtils;

final class ReviewCheckTask implements Runnable {
	ReviewCheckTask(final VideoActivity videoActivity, final String apiServerAddress, final String contentId,
			final String leaf) {
		activity = videoActivity;
		baseUrl = apiServerAddress;
		this.contentId = contentId;
		this.leaf = leaf;
	}

	final VideoActivity activity;
	final String baseUrl;
	final String contentId;
	final String leaf;

	@Override
	public final void run() {
		try {
			String reviewUrl = baseUrl + "review/has/" + contentId + "/" + leaf;
			String reviewBody = NetworkUtils.fetchBody(reviewUrl, null);
			// A body that is not a JSON object throws here, which lands in the catch and leaves
			// reviewMode unchanged.
			JSONObject reviewJsonObject = new JSONObject(reviewBody);

			DebugLog.logTrace(reviewBody);

			// A reply without a result field also leaves reviewMode as it was.
			if (reviewJsonObject.has("result")) {
				boolean result = reviewJsonObject.getBoolean("result");
				activity.reviewMode = result;
			}
		} catch (Exception e) {
			DebugLog.logError("e=" + String.valueOf(e));
			e.printStackTrace();
		}
	}
}
