package com.google.android.gms.analytics;

import android.content.Context;

/** Stand-in for the analytics service: it hands out trackers. */
public class GoogleAnalytics {

	public static GoogleAnalytics getInstance(Context context) {
		// New object each call; the real one is a singleton.
		return new GoogleAnalytics();
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
