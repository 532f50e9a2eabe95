package com.purplebrain.adbuddiz.sdk;

/** Stand-in for the AdBuddiz ad service's listener. */
public interface AdBuddizDelegate {

	void didShowAd();

	void didHideAd();

	void didFailToShowAd(AdBuddizError error);

	void didClick();

	void didCacheAd();
}
