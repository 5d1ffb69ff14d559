package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics v4 (play-services-analytics, an analytics service). It is not
 * the real library and sends nothing: its trackers only keep the screens and hits the app gives
 * them.
 */
public final class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** A tracker for a property id. */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** A tracker configured by an XML resource; the stand-in reads nothing from it. */
    public Tracker newTracker(int configResId) {
        return new Tracker("xml:" + configResId);
    }
}
