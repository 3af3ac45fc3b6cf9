/*
 * Stand-in for the ad SDK (with the game center's sign-in and float window), a service not
 * rebuilt here. Ads "show" at once as plain views or log lines and answer their callbacks; the
 * SDK is ready from init until the activity it was given is destroyed.
 */
package com.qmwan.merge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;

public class SdkManager {
	private static final String TAG = "SdkManager";
	private static final String NOT_READY = "sdk not initialised";
	private static Activity sActivity;
	private static View sBanner;
	private static View sMessage;
	private static MessageCallback sMessageCallback;

	public static void applicationInit(Context context, JSONObject json) {
		Log.i(TAG, "applicationInit appId=" + json.optString("appId") + " appKey=" + json.optString("appKey"));
	}

	public static void init(Activity activity, String appId, String channel, boolean debug) {
		sActivity = activity;
		Log.i(TAG, "init appId=" + appId + " channel=" + channel);
	}

	public static void initUM(Context context, String key, String channel) {
		Log.i(TAG, "analytics init key=" + key + " channel=" + channel);
	}

	public static void showFloatWindow(Activity activity) {
		Log.i(TAG, "float window shown");
	}

	public static void hideFloatWindow(Activity activity) {
		Log.i(TAG, "float window hidden");
	}

	public static void channelLogin(Activity activity, LoginCallback callback) {
		if (MiCommplatform.getInstance().hasAgreed(activity)) {
			callback.onSuccess(0, "login ok");
		} else {
			callback.onFail(-1, "user has not agreed");
		}
	}

	public static void showSplash(String key) {
		Log.i(TAG, "splash ad shown: " + key);
	}

	public static void showBanner(String key, ViewGroup container) {
		if (container == null)
			return;
		hideBanner();
		sBanner = adView(container.getContext(), "AD " + key, Color.rgb(0x15, 0x65, 0xC0));
		container.addView(sBanner, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
		Log.i(TAG, "banner shown: " + key);
	}

	public static void hideBanner() {
		if (sBanner == null)
			return;
		remove(sBanner);
		sBanner = null;
		Log.i(TAG, "banner hidden");
	}

	public static void showInterstitial(String key, InterstitialCallback callback) {
		if (notReady()) {
			callback.onFail(NOT_READY);
			return;
		}
		Log.i(TAG, "interstitial shown and closed: " + key);
		callback.onAdShow(0);
		callback.onAdClosed();
	}

	public static void showRewardVideo(String key, RewardVideoCallback callback) {
		if (notReady()) {
			callback.onFail(-1, NOT_READY);
			return;
		}
		Log.i(TAG, "reward video played through: " + key);
		callback.onAdShow(0);
		callback.onVideoComplete();
		callback.onReward(key, "", 0);
		callback.onAdClose();
	}

	public static void showMessageAdWithDPOnBottom(String key, MessageCallback callback) {
		if (notReady()) {
			callback.onFail(NOT_READY);
			return;
		}
		showMessage(key, adView(sActivity, "AD " + key, Color.rgb(0x2E, 0x7D, 0x32)), -1, Gravity.BOTTOM, callback);
	}

	public static void showMessageButton(String key, final MessageCallback callback, int drawableId) {
		if (notReady()) {
			callback.onFail(NOT_READY);
			return;
		}
		ImageButton button = new ImageButton(sActivity);
		button.setImageResource(drawableId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onAdClicked();
			}
		});
		showMessage(key, button, -2, Gravity.END | Gravity.CENTER_VERTICAL, callback);
	}

	public static void hideMessageAd() {
		if (sMessage == null)
			return;
		remove(sMessage);
		sMessage = null;
		Log.i(TAG, "message ad closed");
		sMessageCallback.onAdClosed();
	}

	public static void exitGame(Activity activity) {
		Log.i(TAG, "exit");
		activity.finish();
	}

	private static boolean notReady() {
		return sActivity == null || sActivity.isDestroyed();
	}

	private static void showMessage(String key, View view, int width, int gravity, MessageCallback callback) {
		hideMessageAd();
		sMessage = view;
		sMessageCallback = callback;
		sActivity.addContentView(view, new FrameLayout.LayoutParams(width, -2, gravity));
		Log.i(TAG, "message ad shown: " + key);
		callback.onAdShow();
	}

	private static View adView(Context context, String text, int color) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(color);
		view.setGravity(Gravity.CENTER);
		view.setMinHeight(150);
		return view;
	}

	private static void remove(View view) {
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
	}
}
