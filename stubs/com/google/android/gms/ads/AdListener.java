package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the AdMob ad service's listener: the callbacks are overridable no-ops. */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	/**
	 * Answers a load later on the main thread, as the ad service does: loaded when the device has a
	 * connected network, else error code 2 (network error).
	 */
	void answerLoad(final Context context, final Runnable onLoaded) {
		// AdMob asks its servers for an ad; this stub succeeds whenever any network is connected.
		new Handler(Looper.getMainLooper()).post(() -> {
			NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			if (network != null && network.isConnected()) {
				onLoaded.run();
				onAdLoaded();
			} else {
				onAdFailedToLoad(2);
			}
		});
	}
}
