package com.google.android.gms.ads;

/** Stand-in for an AdMob ad size. */
public class AdSize {

	/**
	 * Carries no size; AdMob's BANNER is 320 by 50 dp.
	 */
	public static final AdSize BANNER = new AdSize();
}
