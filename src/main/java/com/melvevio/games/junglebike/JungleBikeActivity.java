/*
 * Runs the JungleBike libGDX game full-screen and lets it drive ads, store links, sharing and
 * analytics through a GameCallback passed to the game. The game view fills a RelativeLayout, and a
 * bottom-centred container above it holds the AdMob banner, whose visibility the game toggles.
 * Full-screen ads come from either an AdMob interstitial or AdBuddiz, chosen by useAdbuddiz: it
 * starts false and switches to AdBuddiz after an AdMob load failure when AdBuddiz is enabled, then
 * back to AdMob when AdBuddiz fails to show. The game is expected to send a load message (3) some
 * time before a show message (4).
 */
package com.melvevio.games.junglebike;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

import java.util.ArrayList;
import java.util.List;

public class JungleBikeActivity extends AndroidApplication{
	
	private static final String TAG = "JungleBikeActivity";
	/**
	 * Stays null until AdmobBannerTask.onPostExecute assigns it; bannerListener then puts it into
	 * bannerContainer once an ad has loaded.
	 */
	private AdView bannerView;
	/**
	 * True from the moment an AdMob load is requested until that ad is shown or fails to load, so
	 * repeated load messages in between do nothing.
	 */
	private boolean interstitialHasInited = false;
	
	private RelativeLayout mainView;
	private RelativeLayout.LayoutParams bannerParams;
	/**
	 * Show and hide act on this container rather than the AdView, so they work even before the
	 * banner exists or has loaded; it starts out GONE.
	 */
	private ViewGroup bannerContainer;
	/**
	 * Created once by the first AdmobInterstitialsTask and reused, with a fresh request, by every
	 * later load.
	 */
	private InterstitialAd interstitial;
	private Tracker tracker;
	
	private boolean enableAdmobInterstitials;
	private boolean enableAdbuddiz;
	
	/**
	 * Read by both loadFullAds and showFullAds, so a load and the show that follows it normally go
	 * to the same provider.
	 */
	private boolean useAdbuddiz = false;


	/**
	 * Message codes from the game: 1 shows the banner, 2 hides it, 3 preloads a full-screen ad, 4
	 * shows it, 5 opens the store page, 6 and 7 share. Any other code is ignored. View and ad
	 * changes are posted with runOnUiThread because the game calls in from its own thread.
	 */
	private GameCallback callback = new GameCallback() {

		@Override
		public void sendMessage(int msg) {
			Gdx.app.log(TAG,"sendMessage : "+msg);
			if ( msg == 1 ) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showBanner();
					}
				});
				
			} else if ( msg == 2 ) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						hideBanner();
					}
				});
			} else if ( msg == 3 ) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						loadFullAds();
					}
				});
			} else if ( msg == 4 ) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showFullAds();
					}
				});
			} else if ( msg == 5 ) {

				// Codes 5 to 7 start activities straight from the calling thread instead of
				// posting through runOnUiThread like codes 1 to 4.
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+"com.Tordevel.UpHillClimb.MountainRacing");
				Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(myAppLinkToMarket);

			} else if ( msg == 6 ) {
				
				// The string is matched as a substring of each share target's lowercased package
				// and activity name by shareApp(String).
				shareApp("face");
				sendEvent("fb_share");
				
			} else if ( msg == 7 ) {
				
				shareApp("twitter");
				sendEvent("twitter_share");
			}
		}

		@Override
		public void sendEvent(String event) {
			Gdx.app.log("JunhgleBikeActivity","sendEvent = "+event);
			
			// When no tracker was created in onCreate, events and screens are dropped without
			// error.
			if ( tracker != null ) {
				tracker.send(new HitBuilders.EventBuilder()
	            		.setCategory("game")
	            		.setAction("event")
	            		.setLabel(event)
		            	.build());
			}
		}
		
		@Override
		public void trackScreen(String screen) {
			Gdx.app.log("JunhgleBikeActivity","trackScreen = "+screen);
			
			if ( tracker != null ) {
				// The screen name is set on the tracker first so the AppView hit sent next is
				// recorded against it; it also stays set for later hits.
				tracker.setScreenName(screen);
	            tracker.send(new HitBuilders.AppViewBuilder().build());
			}
		}


	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					          WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		mainView = new RelativeLayout( this );
		setContentView(mainView);
		
		// The returned view is the game's render surface; the callback gives the game its only
		// route back to this activity.
		View gameView = initializeForView(new JungleBike(callback));
		mainView.addView(gameView);
		
		bannerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerContainer = new LinearLayout(this);
		// Added after the game view, so the banner draws on top of the game at the bottom centre.
		mainView.addView(bannerContainer, bannerParams);
		bannerContainer.setVisibility(View.GONE);
		
		// The AdView is built in an AsyncTask and configured and loaded in onPostExecute on the UI
		// thread.
		if ( !"YOUR_BANNER_AD_UNIT_ID".equals("") && "YOUR_BANNER_AD_UNIT_ID"!=null ) {
			new AdmobBannerTask().execute();
		}
		
		if ( !"".equals("") && "" != null  ) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			// The tracker is created only when the tracking ID string is non-empty; otherwise it
			// stays null and analytics calls are skipped.
			tracker = analytics.newTracker("");
		}
		
		
		if ( !"YOUR_INTERSTITIAL_AD_UNIT_ID".equals("") && "YOUR_INTERSTITIAL_AD_UNIT_ID" != null ) {
			enableAdmobInterstitials = true;
		} else {
			enableAdmobInterstitials = false;
		}
		
		// AdBuddiz gets its key and delegate only with a non-empty key; otherwise enableAdbuddiz
		// is false and every AdBuddiz load and show does nothing.
		if ( !"".equals("") && "" != null ) {
			enableAdbuddiz = true;
			AdBuddiz.setPublisherKey("");
			AdBuddiz.setDelegate(adbuddizListener);
		} else {
			enableAdbuddiz = false;
		}
		
		// Full-screen ads always start on AdMob; only the failure listeners change this later.
		useAdbuddiz = false;

	}
	
	@SuppressLint("DefaultLocale")
	private void shareApp( ) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareTitle = "Up Hill Climb Mountain Racing";
		String shareBody = "Check out this great game : ";
		String body = shareBody + "https://play.google.com/store/apps/details?id="+"com.Tordevel.UpHillClimb.MountainRacing";

		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	
	@SuppressLint("DefaultLocale")
	private void shareApp( String nameApp ) {
		
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");

		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
		if (!resInfo.isEmpty()){
		    for (ResolveInfo info : resInfo) {		        
		    	
		    	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareTitle = "Jungle Bike";
				String shareBody = "Check out this great game : ";
				String body = shareBody + "https://play.google.com/store/apps/details?id="+"com.Tordevel.UpHillClimb.MountainRacing";
		        
		        if (info.activityInfo.packageName.toLowerCase().contains(nameApp) || 
		            info.activityInfo.name.toLowerCase().contains(nameApp)) {
		        	
		        	sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		    		sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
		    		
		            sharingIntent.setPackage(info.activityInfo.packageName);
	                targetedShareIntents.add(sharingIntent);
		        }
		    }
		    
		    
		    // For example, "twitter" on a device without any matching app leaves the list empty,
		    // and the generic chooser is shown instead.
		    if ( targetedShareIntents.size() == 0 ) {
		    	shareApp();
		    	return;
		    }
		    
		    // The first match becomes the chooser's main intent and the rest go in
		    // EXTRA_INITIAL_INTENTS, so three matches give one main entry plus two extras.
		    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
		    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
		    startActivity(chooserIntent);
		}
	}
	
	
	private AdListener bannerListener = new AdListener() {

	@Override
	public void onAdLoaded() {
		Gdx.app.log(TAG, "banner loaded"); 
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		// onAdLoaded fires again on each banner refresh, and adding a view that already has a
		// parent throws IllegalStateException, so the view is added only once.
		if ( bannerView.getParent() == null ) {
			bannerContainer.addView(bannerView, lp);
		}
		
		super.onAdLoaded();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		Gdx.app.log(TAG, "banner failed : "+errorCode);
		super.onAdFailedToLoad(errorCode);
	}

	};
	
	private AdListener interstitialListener = new AdListener() {

        @Override
        public void onAdFailedToLoad(int errorCode) {
        	// Clearing the flag lets the next load retry. From then on, full-screen ads come from
        	// AdBuddiz when it is enabled, else from AdMob again.
        	interstitialHasInited = false;
        	useAdbuddiz = enableAdbuddiz;
        	Gdx.app.log(TAG, "interstitial failed, code = "+errorCode);
        }
		@Override
		public void onAdLoaded() {
			Gdx.app.log(TAG, "interstitial loaded");
		}
    };
    
	private AdBuddizDelegate adbuddizListener = new AdBuddizDelegate()
	{
		
		@Override
		public void didShowAd() 
		{
			Gdx.app.log(TAG, "adbuddiz didShowAd");
		}
		
		@Override
		public void didHideAd() 
		{
			Gdx.app.log(TAG, "adbuddiz didHideAd");
		}
		
		@Override
		public void didFailToShowAd(AdBuddizError error) 
		{
			Gdx.app.log(TAG, "adbuddiz didFailToShowAd="+error);
			// From now on, load and show messages go to AdMob again.
			useAdbuddiz = false;
		}
		
		@Override
		public void didClick() 
		{
		}
		
		@Override
		public void didCacheAd() 
		{
			Gdx.app.log(TAG, "adbuddiz didCacheAd"); 
		}
	};
	
	/**  ======================= ADS handler from Game ============================= */
	
	private void showBanner() {
		Gdx.app.log(TAG, "show banner");
		bannerContainer.setVisibility(View.VISIBLE);
	}
	
	private void hideBanner() {
		Gdx.app.log(TAG, "hide banner");
		bannerContainer.setVisibility(View.GONE);
	}
	
	private void loadFullAds() {
		
		// AdBuddiz caching is requested on every load message, but AdMob loads are limited by
		// interstitialHasInited.
		if ( useAdbuddiz ) {
			Gdx.app.log(TAG, "loadFullAds adbuddiz");
			loadAdbuddiz();
		} else {
			Gdx.app.log(TAG, "loadFullAds admob");
			loadAdmobInterstitial();
		}
	}
	
	private void showFullAds() {
		// If useAdbuddiz flipped since the last load, this asks the other provider, which may have
		// nothing ready; both show paths check readiness first.
		if ( useAdbuddiz ) {
			showAdbuddiz();
		} else {
			showAdmobInterstitial();
		}
	}
	
	private void loadAdmobInterstitial() {
		if ( !interstitialHasInited ) {
			// The flag is set even when AdMob interstitials are disabled, so later load calls stay
			// no-ops.
			interstitialHasInited = true;
			if ( enableAdmobInterstitials ) 
				new AdmobInterstitialsTask().execute();
		}
	}
	
	private void showAdmobInterstitial() {
		// Null until the first AdmobInterstitialsTask has run, so a show before any load does
		// nothing.
		if ( interstitial != null ) { 
			Gdx.app.log(TAG, "show interstitials");
			if ( interstitial.isLoaded() ) {
				interstitial.show();
				// Clearing the flag after showing lets the next load message request a new ad.
				interstitialHasInited = false; 
			} else {
				Gdx.app.log(TAG, "... not loaded yet, skip it");
			}
		}
	}
	
	private void loadAdbuddiz() {
		if ( enableAdbuddiz ) { 
			AdBuddiz.cacheAds(this);
		}
	}
	
	private void showAdbuddiz() {
		// An ad is shown only if AdBuddiz reports one ready; otherwise the show request is
		// silently dropped.
		if ( enableAdbuddiz &&  AdBuddiz.isReadyToShowAd(this) ) { 
			AdBuddiz.showAd(this);
		}
	}
	
	
	/** =========================== Async task ================================= **/
	private class AdmobBannerTask extends AsyncTask<Void, Void, AdView> {

		@Override
		protected AdView doInBackground(Void... params) {
			// The new view goes to onPostExecute, which runs on the UI thread and sets its size,
			// unit ID, listener and request.
			return new AdView(JungleBikeActivity.this);
		}

		@Override
		protected void onPostExecute(AdView result) {
			bannerView = result;
			bannerView.setAdSize( AdSize.BANNER);
			bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
			// Requests from the emulator and from the one listed device are marked as test
			// requests, so those get test ads.
			AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("4CEAD6317E78BC51198AE9EAAB29AAF9")
				.build();
			
			bannerView.setAdListener(bannerListener );
			bannerView.loadAd(adRequest);
			
			Gdx.app.log(TAG, "load banner"); 
			
		}
		
	}
	
	private class AdmobInterstitialsTask extends AsyncTask<Void, Void, AdRequest> {

		@Override
		protected AdRequest doInBackground(Void... params) {
			Gdx.app.log(TAG, "init Interstitial");
			// A new request is built on every run, while the InterstitialAd and its listener are
			// set up only on the first run.
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("4CEAD6317E78BC51198AE9EAAB29AAF9").build();
			if ( interstitial == null ) {
				interstitial = new InterstitialAd(JungleBikeActivity.this);
				interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
				interstitial.setAdListener(interstitialListener);
			}
			
			return adRequest;
		}

		@Override
		protected void onPostExecute(AdRequest result) {
			if ( result != null ) 
				interstitial.loadAd(result);
		}
		
	}
	
	
}
