/*
 * Fetches the saved leaf list for one content from the server. If the reply decodes to a non-empty
 * comma-separated list, it replaces the activity's playList and saves it as bookmarks.
 */
package jp.pelrerex.hotplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jp.pelrerex.hotplayer.utility.DateUtil;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.NetworkUtils;
import jp.pelrerex.hotplayer.utility.ReferrerStore;

final class LeafFetchTask implements Runnable {
	LeafFetchTask(final VideoActivity videoActivity, final String viewingLeaf) {
		activity = videoActivity;
		leaf = viewingLeaf;
	}

	final VideoActivity activity;
	final String leaf;

	@Override
	public final void run() {
		final String baseUrl = ReferrerStore.getBaseUrl(activity); 
		// Without a base URL nothing is fetched and playList stays unchanged.
		if (baseUrl == null) {
			return;
		}

		try {
			Map<String, String> header = new HashMap<String, String>();
			header.put("id", activity.userId);
			header.put("request-date", DateUtil.getRequestDate());

			String url = baseUrl  + "leaf/index/" + leaf;

			String body = NetworkUtils.fetchBody(url, header);
			String decodedBody = VideoActivity.leafIdOf(body);

			if (decodedBody == null) {
				return;
			}
			// For example "a,b" gives two entries; "" gives one empty entry and "," gives none,
			// and the next two checks reject both.
			String[] results = decodedBody.split(",");
			if (results.length == 0) {
				return;
			}
			if (results[0].length() == 0) {
				return;
			}
			// A decoded body of "false", in any letter case, means there is no list.
			if ("false".equalsIgnoreCase(decodedBody)) {
				return;
			}

			// playList is replaced, not merged; saveBookmarks gets false as its third argument.
			activity.playList = new ArrayList<String>(Arrays.asList(results));
			DebugLog.logCollection(activity.playList);
			activity.saveBookmarks(leaf, activity.playList, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
