/*
 * Robolectric tests that launch JungleBikeActivity, read the GameCallback held by the running
 * JungleBike listener, and drive it with message codes, events and screens. Each test calls launch
 * first, which sets the activity, root view and callback fields that send, banner and the asserts
 * rely on. send then idles the main looper after each code, so posted UI work and the ad stubs'
 * queued load answers have run before anything is checked. Results are read from the view tree,
 * from started intents and from counts of exact log lines, which the @Before method echoes to
 * stdout while making AsyncTasks run inline.
 */
package com.melvevio.games.junglebike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class JungleBikeActivityTest {

	/**
	 * Must match the package name asserted in the first test; codes 5, 6 and 7 are expected to put
	 * exactly this link in their intents.
	 */
	private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.Tordevel.UpHillClimb.MountainRacing";

	private JungleBikeActivity activity;
	private ViewGroup mainView;
	private GameCallback callback;

	@Before
	public void printLogAndRunTasksInline() {
		ShadowLog.stream = System.out;
		// Runnable::run makes any AsyncTask the activity starts finish inside the calling code, so
		// an assert right after send already sees its effect.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private GameCallback launch() {
		// setup runs create, start, postCreate, resume and visible, so the game view and banner
		// exist before any assert.
		activity = Robolectric.buildActivity(JungleBikeActivity.class).setup().get();
		// The content frame's first child is the activity's root layout: child 0 is the GL surface
		// and child 1 the banner container, as the first test checks.
		mainView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Lets the launch-time banner load answer, which the ad stubs post to the main looper,
		// before a test looks at the banner or the logs.
		shadowOf(Looper.getMainLooper()).idle();
		// The callback field is package-private, which is why this test sits in the game's
		// package.
		callback = ((JungleBike) Gdx.app.getApplicationListener()).callback;
		return callback;
	}

	/** Hands a code to the activity as the game does, then lets the posted work run. */
	private void send(int... codes) {
		for (int code : codes) {
			callback.sendMessage(code);
			// Idling after every code, not once at the end, keeps the order: in send(3, 4) the
			// interstitial load answers before code 4 asks isLoaded.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private ViewGroup banner() {
		// After a failed banner load the container stays at index 1 but holds no AdView.
		return (ViewGroup) mainView.getChildAt(1);
	}

	/**
	 * Counts log lines whose message equals the text exactly, across all tags; a substring does
	 * not count.
	 */
	private static int logged(String message) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			count += item.msg.equals(message) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void startsTheGameFullScreenWithAHiddenBanner() {
		GameCallback callback = launch();

		Window window = activity.getWindow();
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(mainView.getChildAt(0) instanceof GLSurfaceView);
		assertEquals(View.GONE, banner().getVisibility());
		int[] rules = ((RelativeLayout.LayoutParams) banner().getLayoutParams()).getRules();
		// getRules is indexed by verb and TRUE marks a rule as set, so the banner sits bottom
		// centre.
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		assertTrue(banner().getChildAt(0) instanceof AdView);
		assertTrue(callback != null);
		assertEquals("com.Tordevel.UpHillClimb.MountainRacing", activity.getPackageName());
	}

	@Test
	public void codesOneAndTwoShowAndHideTheBanner() {
		launch();
		send(1);
		assertEquals(View.VISIBLE, banner().getVisibility());
		send(2);
		assertEquals(View.GONE, banner().getVisibility());
	}

	@Test
	public void codeThreeLoadsOneInterstitialThatCodeFourUsesUp() {
		launch();
		// The second 3 finds an ad already loaded and neither inits nor loads again, so each line
		// appears once.
		send(3, 3);
		assertEquals(1, logged("init Interstitial"));
		assertEquals(1, logged("interstitial loaded"));
		// The first 4 shows and uses up the ad; the second still logs a show line, then the skip
		// line.
		send(4, 4);
		assertEquals(1, logged("... not loaded yet, skip it"));
		// Once used up, code 3 loads again and 4 shows it: three show lines in all, still one
		// skip.
		send(3, 4);
		assertEquals(2, logged("interstitial loaded"));
		assertEquals(3, logged("show interstitials"));
		assertEquals(1, logged("... not loaded yet, skip it"));
	}

	@Test
	public void offlineAdsFailAndAdmobIsRetriedWhileAdBuddizIsOff() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored before the retry below.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		launch();
		assertEquals(1, logged("banner failed : 2"));
		// A failed banner load leaves the container empty.
		assertEquals(0, banner().getChildCount());

		send(3);
		assertEquals(1, logged("interstitial failed, code = 2"));
		shadowOf(connectivity).setActiveNetworkInfo(online);
		// With the network back, code 3 retries AdMob; zero adbuddiz lines mean the earlier
		// failure did not switch to AdBuddiz.
		send(3, 4);
		assertEquals(0, logged("loadFullAds adbuddiz"));
		assertEquals(1, logged("interstitial loaded"));
		assertEquals(1, logged("show interstitials"));
	}

	@Test
	public void codeFiveOpensTheStorePage() {
		launch();
		send(5);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(STORE_LINK, intent.getDataString());
	}

	/**
	 * Robolectric matches the registered intent by equality, so the activity's share query must
	 * use ACTION_SEND with type text/plain to find this app.
	 */
	private void addShareTarget(String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".ShareActivity";
		shadowOf(activity.getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}

	/** Checks the started chooser and returns it, with its main intent aimed at packageName. */
	private Intent chooser(String title, String packageName, String subject) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(packageName, share.getPackage());
		assertEquals(subject, share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Check out this great game : " + STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
		return chooser;
	}

	@Test
	public void codesSixAndSevenShareThroughTheMatchingApp() {
		launch();
		addShareTarget("com.example.mail");
		// With only a mail app there is no Facebook match, so the activity falls back to a plain
		// chooser with no package and the longer subject.
		send(6);
		chooser("Share via", null, "Up Hill Climb Mountain Racing");

		addShareTarget("com.facebook.katana");
		addShareTarget("com.facebook.orca");
		addShareTarget("com.twitter.android");
		send(6);
		Intent chooser = chooser("Select app to share", "com.facebook.katana", "Jungle Bike");
		// Exactly one further target is offered beside katana.
		assertEquals(1, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
		send(7);
		chooser("Select app to share", "com.twitter.android", "Jungle Bike");
		// fb_share counts twice because code 6 sends it on both paths, the fallback included.
		assertEquals(2, logged("sendEvent = fb_share"));
		assertEquals(1, logged("sendEvent = twitter_share"));
	}

	@Test
	public void eventsAndScreensFromTheGameAreLogged() {
		GameCallback callback = launch();
		callback.sendEvent("level_done");
		callback.trackScreen("menu");
		assertEquals(1, logged("sendEvent = level_done"));
		assertEquals(1, logged("trackScreen = menu"));
	}

	@Test
	public void unknownCodesChangeNothing() {
		launch();
		int logLines = ShadowLog.getLogs().size();
		send(0, 8);
		// Codes 0 and 8 are outside 1 to 7, so the only new lines are the two that sendMessage
		// logs for any code.
		assertEquals("only the two sendMessage lines", logLines + 2, ShadowLog.getLogs().size());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(View.GONE, banner().getVisibility());
	}

	@Test
	public void aBannerRefreshKeepsOneAdView() {
		launch();
		((AdView) banner().getChildAt(0)).loadAd(new AdRequest.Builder().build());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, logged("banner loaded"));
		assertEquals(1, banner().getChildCount());
	}
}
