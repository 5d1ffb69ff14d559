/*
 * Application class that installs multidex, keeps a static application context and hands out
 * analytics trackers. Trackers are created lazily, one per TrackerType, on first request and
 * reused afterward. sendEvent takes the app tracker, builds an event from category, action, label
 * and optional extra fields, then sends and logs it.
 */
package jp.pelrerex.hotplayer.utility;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import jp.pelrerex.hotplayer.R;

/**
 * 本クラスは、グーグルアナリティクスのトラッキングユーティリティクラスです。
 */
public class GoogleAnalyticsUtil extends MultiDexApplication {

	public static int activeCount = 0;

	/**
	 * The application, as a context for work that may run before any screen has opened (a
	 * broadcast, a notification).
	 */
	private static Context appContext;

	/**
	 * アプリ用トラッカーの解析ID
	 */
	private static final String ANALYTICS_PROPERTY_ID = "UA-XXXXXXXX-X";

	/**
	 * Mapオブジェクトで解析ツールインスタンスのリストを保持します。<br>
	 */
	HashMap<TrackerType, Tracker> trackers = new HashMap<>();

	public GoogleAnalyticsUtil() {
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
		// Set only when the base context is attached, so getAppContext returns null before that
		// point.
		appContext = this;
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Analytics用トラッカーを作成・保持・取得します。<br>
	 * 
	 * @param trackerId
	 *            トラッカー種別<br>
	 * @return Google解析ツールインスタンス<br>
	 */
	public final synchronized Tracker getTracker(TrackerType trackerId) {
		// The method is synchronized so the check and put cannot interleave; otherwise two threads
		// could each create a tracker for the same type.
		if (!trackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t;

			if (trackerId == TrackerType.APP_TRACKER) {
				t = analytics.newTracker(ANALYTICS_PROPERTY_ID);
			} else if (trackerId == TrackerType.GLOBAL_TRACKER) {
				t = analytics.newTracker(R.xml.global_tracker);
			} else {
				// Any type other than APP_TRACKER and GLOBAL_TRACKER gets the ecommerce tracker
				// configuration.
				t = analytics.newTracker(R.xml.ecommerce_tracker);
			}
			trackers.put(trackerId, t);

		}
		return trackers.get(trackerId);
	}

	public static void sendEvent(Application app, String category, String action, String label,
			Map map) {
		// The cast requires app to be this Application class; any other Application throws
		// ClassCastException.
		Tracker tracker = ((GoogleAnalyticsUtil) app).getTracker(TrackerType.APP_TRACKER);
		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category)
				.setAction(action).setLabel(label);
		if (map != null) {
			// Entries are read as strings, so a map holding a non-String key or value throws
			// ClassCastException here.
			for (Map.Entry<String, String> set : ((Map<String, String>) map).entrySet()) {
				builder.set(set.getKey(), set.getValue());
			}
		}
		tracker.send(builder.build());
		DebugLog.logTrace("Event category=" + category + " action=" + action + " label=" + label + " map="
				+ map);
	}

}
