package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

/** Stand-in for the AdBuddiz ad service: one ad is cached at a time, and showing it uses it up. */
public class AdBuddiz {

	private static AdBuddizDelegate delegate;
	private static boolean cached;

	public static void setPublisherKey(String key) {
	}

	public static void setDelegate(AdBuddizDelegate adBuddizDelegate) {
		delegate = adBuddizDelegate;
	}

	public static void cacheAds(Activity activity) {
		cached = true;
		delegate.didCacheAd();
	}

	public static boolean isReadyToShowAd(Activity activity) {
		return cached;
	}

	public static void showAd(Activity activity) {
		if (cached) {
			// Only clears the flag; AdBuddiz shows a full-screen ad.
			cached = false;
			delegate.didShowAd();
		} else {
			delegate.didFailToShowAd(AdBuddizError.NO_AD_CACHED);
		}
	}
}
