package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qiqi.game.klcxg.mi.R;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Each feature as the launcher runs it: MainActivity started from the manifest, JSBridge called as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() {
		// Reset before setup() so each test starts from the same values, whatever an earlier test
		// left; the awaken-splash test counts on adBackNum starting at 1.
		MainActivity.isEnterGame = false;
		MainActivity.adBackNum = 1;
		// setup() runs create, start, postCreate, resume and visible, so the activity is already
		// resumed here.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stop() {
		// The lifecycle test destroys the activity itself, so teardown is skipped in that case.
		if (!activity.isDestroyed())
			controller.pause().stop().destroy();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts matches over everything logged so far in the test, so counts only grow.
	 */
	private static int logged(String text) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			n += item.msg.contains(text) ? 1 : 0;
		return n;
	}

	private static ViewGroup content(MainActivity activity) {
		return activity.findViewById(android.R.id.content);
	}

	@Test
	public void startShowsEngineUnderOverlayAndStartsSdkOncePermissionsAnswered() {
		assertEquals(1, logged("applicationInit appId=" + MyApplication.mi_appId + " appKey=" + MyApplication.mi_appKey));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(MainActivity.mSplashDialog.isShowing());
		// After start the content holds the engine view and, at index 1, the overlay frameLayout;
		// feed ads and the chest button come after these, at index 2.
		assertEquals(2, content(activity).getChildCount());
		assertEquals(MainActivity.frameLayout, content(activity).getChildAt(1));
		// SDK init and analytics wait for the permission answer: nothing is logged before
		// allowPermissions, and one line each after.
		assertEquals(0, logged("init appId"));
		// The activity asks with request code 0x400, which allowPermissions reads back and
		// answers.
		assertEquals(0x400, shadowOf(activity).getLastRequestedPermission().requestCode);
		Play.allowPermissions(activity);
		assertEquals(1, logged("init appId=" + MainActivity.appid));
		assertEquals(1, logged("analytics init"));
	}

	@Test
	public void noNetworkAsksToSetItUpThenChecksAgainOrCloses() {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = connectivity.getActiveNetworkInfo();
		Play.allowPermissions(activity);
		for (boolean yes : new boolean[] { true, false }) {
			// The network is removed before each offline activity is built, because the first pass
			// restores it.
			shadowOf(connectivity).setActiveNetworkInfo(null);
			ActivityController<MainActivity> offline = Robolectric.buildActivity(MainActivity.class).setup();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			// While offline, neither the engine view nor the overlay is added.
			assertEquals(0, content(offline.get()).getChildCount());
			dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
			if (yes) {
				ShadowActivity.IntentForResult settings = shadowOf(offline.get()).getNextStartedActivityForResult();
				assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
				assertEquals(MainActivity.AR_CHECK_UPDATE, settings.requestCode);
				// With the network still missing, returning from settings shows a new dialog; only
				// once the network is back does a second return add the two views.
				offline.get().onActivityResult(settings.requestCode, 0, null);
				assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);
				shadowOf(connectivity).setActiveNetworkInfo(connected);
				offline.get().onActivityResult(settings.requestCode, 0, null);
				assertEquals(2, content(offline.get()).getChildCount());
			} else {
				assertTrue(offline.get().isFinishing());
			}
			offline.pause().stop().destroy();
		}
	}

	@Test
	public void gameDrivesLoadingSplash() throws Exception {
		SplashDialog splash = MainActivity.mSplashDialog;
		TextView percent = splash.findViewById(R.id.splash_percent);
		TextView tip = splash.findViewById(R.id.splash_tip);
		JSBridge.loading(57.9);
		JSBridge.setTips(new JSONArray("[\"Tip one\",\"Tip two\"]"));
		JSBridge.setFontColor("#ff0000");
		JSBridge.bgColor("#202020");
		JSBridge.showTextInfo(false);
		idle();
		// 57.9 shows as 57%, so the fraction is dropped, not rounded.
		assertEquals("57%", percent.getText().toString());
		assertEquals("Tip one", tip.getText().toString());
		// The colour strings carry no alpha, yet the colours read back as fully opaque: #ff0000
		// gives 0xFFFF0000.
		assertEquals(0xFFFF0000, tip.getCurrentTextColor());
		assertEquals(0xFF202020, ((ColorDrawable) splash.findViewById(R.id.splash_root).getBackground()).getColor());
		assertFalse(percent.isShown() || tip.isShown());
		JSBridge.showTextInfo(true);
		idle();
		assertTrue(percent.isShown() && tip.isShown());
		JSBridge.hideSplash();
		idle();
		assertFalse(splash.isShowing());
	}

	@Test
	public void tipsTurnInOrderEveryFewSecondsAndStopWithTheSplash() {
		SplashDialog splash = MainActivity.mSplashDialog;
		TextView tip = splash.findViewById(R.id.splash_tip);
		// setTips shows "a" at once and posts the next tip 3 s later. At 2 s it is still "a", at 3
		// s "b", at 5 s still "b", at 6 s "a". After dismissSplash removes the pending post, 10 s
		// more leave "a" in place.
		splash.setTips(new String[] { "a", "b" });
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("a", tip.getText().toString());
		for (String expected : new String[] { "b", "a" }) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(expected, tip.getText().toString());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		splash.dismissSplash();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("a", tip.getText().toString());
	}

	@Test
	public void loginNeedsTheUsersConsent() {
		JSBridge.doLogin();
		idle();
		// Before onUserAgreed the game receives a login result starting with 0; after it, one
		// starting with 1.
		assertEquals(1, logged("loginAsyncCallback(0:"));
		JSBridge.onUserAgreed();
		JSBridge.doLogin();
		idle();
		assertEquals(1, logged("loginAsyncCallback(1:"));
	}

	@Test
	public void awakenSplashShowsOnEveryOtherResumeAfterEnterGameUnlessKeyOrAdSkipsIt() {
		Play.allowPermissions(activity);
		JSBridge.showSplashAd("pos2");
		idle();
		// A splash ad requested by key logs that key, so the awaken counts below see only resumes.
		assertEquals(1, logged("splash ad shown: pos2"));
		controller.pause().resume();
		// Before enterGame, a resume shows no awaken splash.
		assertEquals(0, logged("awaken"));
		JSBridge.enterGame();
		idle();
		// Running totals over four pause/resume cycles: the splash shows on the 1st and 3rd and is
		// skipped on the 2nd and 4th.
		int[] expected = { 1, 1, 2, 2 };
		for (int shown : expected) {
			controller.pause().resume();
			assertEquals(shown, logged("splash ad shown: awaken"));
		}
		// After a volume-up key the next resume shows nothing (the total stays 2) and the one
		// after shows (3).
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		controller.pause().resume();
		assertEquals(2, logged("splash ad shown: awaken"));
		controller.pause().resume();
		assertEquals(3, logged("splash ad shown: awaken"));
		controller.pause().resume();
		// After that skipped resume, adBackNum is 0.
		assertEquals(0, MainActivity.adBackNum);
		JSBridge.showInterstitialAd("pos1");
		idle();
		// Once an interstitial has closed, the next resume shows no awaken splash and the total
		// stays 3.
		assertEquals(1, logged("interstitial onADClosed"));
		controller.pause().resume();
		assertEquals(3, logged("splash ad shown: awaken"));
	}

	@Test
	public void bannerShowsInTheOverlayAndGoes() {
		JSBridge.showBannerAd();
		idle();
		// The banner goes into the overlay frameLayout, not the content view, and hiding it
		// empties the overlay again.
		assertEquals(1, MainActivity.frameLayout.getChildCount());
		JSBridge.hideBannerAd();
		idle();
		assertEquals(0, MainActivity.frameLayout.getChildCount());
	}

	@Test
	public void rewardVideoAndFeedAdsReachTheGame() {
		Play.allowPermissions(activity);
		JSBridge.showRewardVideoAd();
		JSBridge.showFeedAd("msg_tm");
		idle();
		// With the SDK ready, the game receives value 4 for the reward video.
		assertEquals(1, logged("rewardAsyncCallback({\"value\":\"4\"})"));
		// The feed ad becomes a third content child, and hideFeedAd removes it again.
		assertEquals(3, content(activity).getChildCount());
		JSBridge.hideFeedAd();
		idle();
		assertEquals(2, content(activity).getChildCount());
		// Closing the msg_tm feed ad reports msg_tm to the game; the msg_other ad closes without a
		// report, so the total below stays 1.
		assertEquals(1, logged("eventAsyncCallback(msg_tm)"));
		JSBridge.showFeedAd("msg_other");
		JSBridge.hideFeedAd();
		idle();
		assertEquals(1, logged("eventAsyncCallback"));
	}

	@Test
	public void fakeFeedAdIsAChestButtonThatSkipsTheNextAwakenSplash() {
		Play.allowPermissions(activity);
		JSBridge.enterGame();
		JSBridge.showFakeFeedAd();
		idle();
		ImageButton button = (ImageButton) content(activity).getChildAt(2);
		assertEquals(R.drawable.icon_chest, shadowOf(button.getDrawable()).getCreatedFromResId());
		button.performClick();
		// Clicking the chest sets adBackNum to 1.
		assertEquals(1, MainActivity.adBackNum);
		JSBridge.hideFeedAd();
		idle();
		// hideFeedAd detaches the button from its parent.
		assertNull(button.getParent());
	}

	@Test
	public void adsThatFailToLoadAreReportedToTheGame() {
		// No allowPermissions here, so the SDK was never initialised and every ad fails. Even so,
		// the reward reaches the game as 1, the feed ad still reports msg_tm, and the interstitial
		// logs onFail.
		JSBridge.showRewardVideoAd();
		JSBridge.showFeedAd("msg_tm");
		JSBridge.showInterstitialAd("pos1");
		idle();
		assertEquals(1, logged("rewardAsyncCallback({\"value\":\"1\"})"));
		assertEquals(1, logged("eventAsyncCallback(msg_tm)"));
		assertEquals(1, logged("interstitial onFail"));
	}

	@Test
	public void lifecycleReachesEngineAndFloatWindowAndExitLeaves() {
		controller.pause();
		assertEquals(1, logged("engine paused"));
		// Pausing also hides the float window.
		assertEquals(1, logged("float window hidden"));
		controller.resume();
		// Two resume lines: one from setup() and one from this call.
		assertEquals(2, logged("engine resumed"));
		JSBridge.exitGame();
		idle();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		// exitGame only finishes the activity; the engine's destroy line appears once the
		// controller destroys the activity.
		assertEquals(1, logged("engine destroyed"));
	}
}
