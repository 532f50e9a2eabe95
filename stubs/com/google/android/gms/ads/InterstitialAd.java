package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the AdMob full-screen ad: a load answers as AdListener says, a show uses it up. */
public class InterstitialAd {

	private final Context context;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		adListener.answerLoad(context, () -> loaded = true);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		// Only clears the flag; AdMob opens a full-screen ad.
		loaded = false;
	}
}
