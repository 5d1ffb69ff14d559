/*
 * Asks the server whether a review exists for a book and episode by fetching baseUrl +
 * "review/has/" + bookId + "/" + episodeId. It copies the JSON "result" boolean into the
 * activity's reviewHandled.
 */
package jp.pelrerex.hotplayer;

import java.util.Map;

import org.json.JSONObject;

import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.NetworkUtils;

final class ReviewStatusFetcher implements Runnable {
	final ComicGLSurfaceViewActivity activity;

	final String baseUrl, bookId, episodeId;

	ReviewStatusFetcher(ComicGLSurfaceViewActivity activity, String baseUrl, String bookId, String episodeId) {
		this.activity = activity;
		this.baseUrl = baseUrl;
		this.bookId = bookId;
		this.episodeId = episodeId;
	}

	@Override
	public final void run() {
		try {
			String body = NetworkUtils.fetchBody(baseUrl + "review/has/" + bookId + "/" + episodeId, (Map) null);
			JSONObject json = new JSONObject(body);
			DebugLog.logTrace(body);
			// reviewHandled changes only when the reply has a result key. Network or JSON errors
			// are logged and leave it as it was.
			if (json.has("result")) {
				this.activity.reviewHandled = json.getBoolean("result");
			}
		} catch (Exception e) {
			DebugLog.logError("e=".concat(String.valueOf(e)));
			e.printStackTrace();
		}
	}
}
