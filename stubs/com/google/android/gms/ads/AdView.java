package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the AdMob banner view: a plain view whose load answers as AdListener says. */
public class AdView extends View {

	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Needs a listener set, unlike AdMob, and skips AdMob's required size and unit id.
	 */
	public void loadAd(AdRequest request) {
		adListener.answerLoad(getContext(), () -> {
		});
	}
}
