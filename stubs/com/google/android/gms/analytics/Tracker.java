package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (not the real library; it sends nothing). Each hit sent
 * is kept, with the screen name set at the time under "&cd" as the real hit carries it; tests
 * read them through the getters.
 */
public final class Tracker {
    private final String trackingId;
    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null && !hit.containsKey("&cd")) {
            hit.put("&cd", screenName);
        }
        hits.add(hit);
    }

    /** The property id, or "xml:" and the configuration resource id (for tests). */
    public String getTrackingId() {
        return trackingId;
    }

    /** The screen name in force (for tests). */
    public synchronized String getScreenName() {
        return screenName;
    }

    /** The hits sent so far, oldest first (for tests). */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(hits);
    }
}
