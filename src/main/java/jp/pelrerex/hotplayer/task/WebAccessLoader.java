/*
 * Loader that calls fetchBody in the background, or postFormBody with the field names after
 * enablePost. It returns a map holding the response under one caller-chosen key, or the string
 * error if an IOException occurs. Every start forces a new load, and stop or reset cancels it.
 */
package jp.pelrerex.hotplayer.task;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.NetworkUtils;

public final class WebAccessLoader extends AsyncTaskLoader {

	private String url = null;
	private Context context;
	private Map params = null;
	private boolean postMode = false;
	private List fieldNames = null;
	private String resultKey;

	public WebAccessLoader(Context ctx, String key, String u, Map p) {
		super(ctx);
		resultKey = key;
		url = u;
		context = ctx;
		params = p;
		DebugLog.logTrace("WebAccessTask url=" + u);
	}

	private Map requestData() {
		DebugLog.logTrace("WebAccessTask:loadInBackground url="
				+ url);
		Map ret = null;
		// A null URL yields a null result rather than a map.
		if (url == null)
			return null;
		ret = new HashMap();

		try {
			// enablePost and setFieldNames take effect only if they are called before loading
			// starts.
			if (!postMode)
				ret.put(resultKey,
						NetworkUtils.fetchBody(url, params));
			else
				ret.put(resultKey, NetworkUtils.postFormBody(url,
						fieldNames, params));
		} catch (IOException er) {
			er.printStackTrace();
			ret.put(resultKey, "error");
		}
		return ret;

	}

	public final void enablePost() {
		postMode = true;
	}

	public final void setFieldNames(List flds) {
		fieldNames = flds;
	}

	@Override
	public final Object loadInBackground() {
		return requestData();
	}

	@Override
	protected final void onReset() {
		super.onReset();
		onStopLoading();
	}

	@Override
	protected final void onStartLoading() {
		DebugLog.logTrace("WebAccessTask:onStartLoading");
		forceLoad();
	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}
}
