/*
 * Issues one background request to the given URL and discards the response; an IOException is only
 * printed, and nothing runs on completion.
 */
package jp.pelrerex.hotplayer.task;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.Map;

import jp.pelrerex.hotplayer.utility.NetworkUtils;

public final class FetchTask extends AsyncTask {
	private String url = null;

	public FetchTask(String u) {
		super();
		url = u;
	}

	private Void fetch() {
		try {
			NetworkUtils.fetchBody(url, (Map) null);
		} catch (IOException er) {
			er.printStackTrace();
		}
		// The result is always null, so the empty post-execute step receives nothing.
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return fetch();
	}

	@Override
	protected final void onPostExecute(Object result) {
	}
}
