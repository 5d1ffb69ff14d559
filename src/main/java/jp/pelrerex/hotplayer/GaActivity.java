/*
 * Base activity that reports a screen view to Google Analytics in onStart, using the screenName a
 * subclass sets; trackEvent sends events. The Application must be a GoogleAnalyticsUtil, or the
 * casts throw ClassCastException.
 */
package jp.pelrerex.hotplayer;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import jp.pelrerex.hotplayer.settings.ViewMode;
import jp.pelrerex.hotplayer.utility.AppSettings;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.GoogleAnalyticsUtil;
import jp.pelrerex.hotplayer.utility.TrackerType;

public abstract class GaActivity extends Activity {
	/**
	 * Looked up by the sort index from AppSettings; an index with no entry gives a null label.
	 */
	private static final Map sortLabels = new SortOrderMap();
    protected String screenName = "NONE";

    protected final void trackEvent(String category, String action, String label) {
        AppSettings.getListInfo(this);
        AppSettings.getSortItem(this, 0);

        // Passed empty, so events carry no custom dimensions.
        HashMap<String, String> customDimensions = new HashMap<>();

        // send google analytics event
        GoogleAnalyticsUtil.sendEvent((GoogleAnalyticsUtil)getApplication(), category, action, label, customDimensions);
    }

    @Override
	protected void onStart() {
		super.onStart();

		ViewMode mode = AppSettings.getListInfo(this);
		int sortItem = AppSettings.getSortItem(this, 1);
		boolean wifiOnly = AppSettings.isWifiOnlyDownload(this);

		// Get tracker.
		Tracker t = ((GoogleAnalyticsUtil)getApplication()).getTracker(TrackerType.APP_TRACKER);

		// Set screen name.
		t.setScreenName(this.screenName);

	    // Send a screen view.
		HitBuilders.AppViewBuilder builder;
		// "Main" sets custom dimensions 1 to the sort label, 2 to "WiFi_ONLY" or "ALL", and 3 to
		// the view mode name. Other names send a plain view, and "NONE" sends nothing, though the
		// log line still runs.
		if ("Main".equals(screenName)) {
			builder = new HitBuilders.AppViewBuilder();
			builder
                .setCustomDimension(1, (String) sortLabels.get(Integer.valueOf(sortItem)))
                .setCustomDimension(2, wifiOnly ? "WiFi_ONLY" : "ALL")
                .setCustomDimension(3, mode.name());
            t.send(builder.build());
		}else if(!"NONE".equals(screenName)){
			builder = new HitBuilders.AppViewBuilder();
            t.send(builder.build());
		}
        DebugLog.logTrace("ScreenName="+screenName+" listState=" + mode.name() + " wifi=" + (wifiOnly?"WiFi_ONLY":"ALL")+" sortState="+ sortLabels.get(Integer.valueOf(sortItem)));
	}

}
