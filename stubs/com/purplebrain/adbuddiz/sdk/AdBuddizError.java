package com.purplebrain.adbuddiz.sdk;

/** Stand-in for the AdBuddiz ad service's error. */
public enum AdBuddizError {
	/**
	 * The real enum has more values.
	 */
	NO_AD_CACHED
}
