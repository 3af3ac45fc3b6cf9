/*
 * Hosts the game: onCreate shows a splash dialog, runs an update check that ends by starting the
 * GameEngine plugin, and asks for phone-state and storage permissions before starting the ad SDK.
 * JSBridge calls the public ad, login and lifecycle methods through getInstance, and SDK callbacks
 * report back to script through JSBridge. The static adBackNum counter, changed by ad callbacks,
 * key presses, enterGame and onResume, decides when a splash ad appears on returning to the app
 * after the game is entered.
 */
package demo;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.qiqi.game.klcxg.mi.R;
import com.qmwan.merge.InterstitialCallback;
import com.qmwan.merge.LoginCallback;
import com.qmwan.merge.MessageCallback;
import com.qmwan.merge.RewardVideoCallback;
import com.qmwan.merge.SdkManager;
import com.qmwan.merge.util.LogInfo;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.config.config;

public class MainActivity extends Activity {

	public static SplashDialog mSplashDialog;
	private IPlugin m_plugin = null;
	private IPluginRuntimeProxy m_proxy = null;
	/**
	 * Set only at the end of initEngine; lifecycle methods skip the plugin while it is false, so
	 * pauses during the update check or the settings dialog do not touch an unbuilt engine.
	 */
	boolean isLoad = false;
	boolean isExit = false;
	private static MainActivity mInstance;

	public final static int AR_CHECK_UPDATE = 1;

	public static String appid = "YOUR_APP_ID";
	public static String channel = "xiaomi";
	public static String umengKey = "YOUR_UMENG_KEY";
	public static boolean isEnterGame = false;
	/**
	 * Counts resumes until the next splash ad; 0 means the next onResume shows one.
	 */
	public static int adBackNum = 1;
	public static FrameLayout frameLayout;

	public static MainActivity getInstance() {
		if (null == mInstance) {
			mInstance = new MainActivity();
		}
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		JSBridge.mMainActivity = this;
		// The splash dialog exists before checkApkUpdate, since that call can reach initEngine
		// synchronously when the network is up and update handling is off.
		mSplashDialog = new SplashDialog(this);
		mSplashDialog.showSplash();
		checkApkUpdate(this);
		getPermission();
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void checkAndRequestPermission() {
		List<String> lackedPermission = new ArrayList<String>();

		if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		// With both permissions held, no dialog appears and the SDK starts at once.
		if (lackedPermission.size() == 0) {
			initSdk();
		} else {
			String[] requestPermissions = new String[lackedPermission.size()];
			lackedPermission.toArray(requestPermissions);
			requestPermissions(requestPermissions, 0x400);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Both branches call initSdk, so the SDK starts whether the user grants or denies.
		if (requestCode == 0x400 && hasAllPermissionsGranted(grantResults)) {
			initSdk();
		} else {
			initSdk();
		}
	}

	private boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	public void initEngine() {
		// The runtime proxy must be attached before game_plugin_init; setContentView then replaces
		// the activity content with the engine's view, and isLoad is set last.
		m_proxy = new RuntimeProxy(this);
		m_plugin = new GameEngine(this);
		m_plugin.game_plugin_set_runtime_proxy(m_proxy);
		m_plugin.game_plugin_set_option("localize", "true");
		m_plugin.game_plugin_set_option("gameUrl", "http://stand.alone.version/index.js");
		m_plugin.game_plugin_init(3);
		setContentView(m_plugin.game_plugin_get_view());
		isLoad = true;
	}

	public boolean isOpenNetwork(Context context) {
		// When the config turns network checking off, this reports connected without asking the
		// system; the config must already be loaded, as checkApkUpdate(Context) does.
		if (!config.GetInstance().m_bCheckNetwork)
			return true;

		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isAvailable() && connManager.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * nType becomes the request code. checkApkUpdate passes AR_CHECK_UPDATE, so
	 * onActivityResult runs the update check again after the user returns from settings.
	 */
	public void settingNetwork(final Context context, final int nType) {
		// The dialog reports a failed connection and asks whether to open network settings; Yes
		// opens them for a result, No finishes the activity.
		Builder builder = new Builder(context);
		builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Intent intent;
					// Above API 10 the wireless-settings action is used; older releases get an
					// explicit component for the settings app's wireless screen.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
						intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					} else {
						intent = new Intent();
						ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
						intent.setComponent(comp);
						intent.setAction("android.intent.action.VIEW");
					}
					((Activity) context).startActivityForResult(intent, nType);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				((Activity) context).finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public void checkApkUpdate(final Context context, final ValueCallback<Integer> callback) {
		if (isOpenNetwork(context)) {
			// The IsHandleUpdateAPK property defaults to "0"; "0" skips the updater and reports 1
			// at once, while any other value hands control to AutoUpdateAPK, whose reported value
			// is passed on unchanged.
			if (!"0".equals(config.GetInstance().getProperty("IsHandleUpdateAPK", "0"))) {
				Log.e("0", "==============Java流程 checkApkUpdate");
				new AutoUpdateAPK(context, new ValueCallback<Integer>() {
					@Override
					public void onReceiveValue(Integer value) {
						Log.e("", ">>>>>>>>>>>>>>>>>>");
						callback.onReceiveValue(value);
					}
				});
			} else {
				Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
				callback.onReceiveValue(1);
			}
		} else {
			// Without a network the callback is not called on this pass; the settings dialog
			// either finishes the activity or returns through onActivityResult, which repeats the
			// check.
			settingNetwork(context, AR_CHECK_UPDATE);
		}
	}

	public void checkApkUpdate(Context context) {
		// The config is read from the bundled assets/config.ini on every call, including repeats
		// from onActivityResult, before isOpenNetwork reads it.
		InputStream isConfig = getClass().getResourceAsStream("/assets/config.ini");
		config.GetInstance().init(isConfig);

		checkApkUpdate(context, new ValueCallback<Integer>() {
			@Override
			public void onReceiveValue(Integer value) {
				// 1 starts the engine, and any other value finishes the activity; addFrameLayout
				// runs in both cases and lays the banner container over the content.
				if (value == 1)
					initEngine();
				else {
					finish();
				}
				addFrameLayout();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == AR_CHECK_UPDATE) {
			checkApkUpdate(this);
		}
	}

	protected void onPause() {
		super.onPause();
		Log.i("0", "测试，onPause");
		SdkManager.hideFloatWindow(this);
		if (isLoad)
			m_plugin.game_plugin_onPause();
	}

	protected void onResume() {
		super.onResume();
		Log.i("0", "测试，onResume");
		// Example after enterGame sets 0: the next resume shows the "awaken" splash ad and sets 2,
		// then the decrement leaves 1. The resume after the ad drops it to 0 with no splash, and
		// the following resume shows one again. Callbacks setting 1 or 2 delay the next splash by
		// one or two resumes.
		if (adBackNum == 0) {
			showSplash("awaken");
			adBackNum = 2;
			Log.i("0", "测试，打开开屏");
		}
		if (isEnterGame) {
			adBackNum--;
			adBackNum = adBackNum <= 0 ? 0 : adBackNum;
		}
		Log.i("0", "测试，adBackNum:" + adBackNum);
		SdkManager.showFloatWindow(this);
		if (isLoad)
			m_plugin.game_plugin_onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
		Log.i("0", "测试，onDestroy");
		if (isLoad)
			m_plugin.game_plugin_onDestory();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("0", "测试，onKeyDown");
		// A key press in game sets the counter to 1, so the next resume only decrements to 0 and
		// shows no splash ad.
		if (isEnterGame) {
			adBackNum = 1;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void getPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkAndRequestPermission();
		} else {
			initSdk();
		}
	}

	/************ 友盟 ******************/

	public void initSdk() {
		SdkManager.init(this, appid, channel, false);
		SdkManager.initUM(MainActivity.this, umengKey, channel);
	}

	public void onUserAgreed() {
		MiCommplatform.getInstance().onUserAgreed(this);
	}

	public void doLogin() {
		SdkManager.channelLogin(this, new LoginCallback() {
			@Override
			public void onFail(int code, String msg) {
				System.out.println("login fail code:" + code + " s:" + msg);
				// Login results go to script as "1:code:msg" on success or "0:code:msg" on
				// failure, forwarded unchanged by JSBridge.loginAsyncCallback.
				JSBridge.loginAsyncCallback("0:" + code + ":" + msg);
			}

			@Override
			public void onSuccess(int code, String msg) {
				System.out.println("login success code:" + code + " s:" + msg);
				JSBridge.loginAsyncCallback("1:" + code + ":" + msg);
			}
		});
	}

	public void showSplash(String key) {
		SdkManager.showSplash(key);
		Log.i("0", "打开闪屏广告");
	}

	public void showBanner() {
		Log.i("0", "me_sdk 打开banner广告");
		// frameLayout is created by addFrameLayout at the end of the update check; until then it
		// is still null.
		SdkManager.showBanner("banner", frameLayout);
	}

	public void addFrameLayout() {
		frameLayout = new FrameLayout(MainActivity.this);
		FrameLayout.LayoutParams mParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		addContentView(frameLayout, mParam);
	}

	public void hideBanner() {
		SdkManager.hideBanner();
	}

	public void showInterstitial(String key) {
		SdkManager.showInterstitial(key, new InterstitialCallback() {
			@Override
			public void onAdShow(double price) {
				LogInfo.error("测试interstitial onAdShow:" + price);
			}

			@Override
			public void onAdClicked() {
				LogInfo.error("测试interstitial onAdClicked");
				// A click sets 2 and a close sets 1, so returning from a clicked ad takes one more
				// resume before the next splash ad.
				adBackNum = 2;
			}

			@Override
			public void onAdClosed() {
				LogInfo.error("测试interstitial onADClosed");
				adBackNum = 1;
			}

			@Override
			public void onFail(String msg) {
				LogInfo.error("测试interstitial onFail:" + msg);
			}
		});
	}

	public void showRewardVideo() {
		// Results reach script through rewardAsyncCallback as "4" on close, "2" on video error and
		// "1" on load failure; onReward and onVideoComplete notify nothing, so script learns of
		// the close, not the reward event.
		SdkManager.showRewardVideo("video", new RewardVideoCallback() {
			@Override
			public void onAdShow(double price) {
				LogInfo.error(" reward onAdShow:" + price);
				Log.i("0", "测试广告打开成功");
				adBackNum = 1;
			}

			@Override
			public void onAdClose() {
				LogInfo.error(" reward onAdClose");
				Log.i("0", "测试广告播放完并关闭成功，发放奖励");
				JSBridge.rewardAsyncCallback("4");
			}

			@Override
			public void onVideoComplete() {
				LogInfo.error("reward onVideoComplete");
				Log.i("0", "测试广告播放成功");
			}

			@Override
			public void onVideoError(int code, String msg) {
				LogInfo.error("reward onVideoError:" + msg);
				Log.i("0", "测试广告播放失败");
				JSBridge.rewardAsyncCallback("2");
			}

			@Override
			public void onReward(String str1, String str2, double price) {
				LogInfo.error("reward onReward:" + price);
				Log.i("0", "测试广告播放完成，意味可以发放奖励");
			}

			@Override
			public void onAdClick() {
				LogInfo.error("reward onAdClick");
				Log.i("0", "测试点击视频广告");
			}

			@Override
			public void onFail(int code, String msg) {
				LogInfo.error("main activity onFail:" + msg);
				Log.i("0", "测试广告加载失败");
				JSBridge.rewardAsyncCallback("1");
			}
		});
	}

	public void showMessage(final String key) {
		// Only the "msg_tm" key reports to script, on failure or close; other keys stay silent
		// apart from a click resetting adBackNum.
		SdkManager.showMessageAdWithDPOnBottom(key, new MessageCallback() {
			@Override
			public void onFail(String msg) {
				if ("msg_tm".equals(key)) {
					Log.i("0", "透明插屏广告Fail" + "   " + key);
					JSBridge.eventAsyncCallback("msg_tm");
				}
			}

			@Override
			public void onAdShow() {
				LogInfo.error("onAdShow");
			}

			@Override
			public void onAdClicked() {
				adBackNum = 1;
			}

			@Override
			public void onAdClosed() {
				if ("msg_tm".equals(key)) {
					Log.i("0", "透明插屏广告Closed" + "   " + key);
					JSBridge.eventAsyncCallback("msg_tm");
				}
			}
		});
	}

	public void showFakeMessage() {
		// Uses the fixed key "msg_an" with the chest drawable; nothing is reported to script,
		// while close and click reset adBackNum to 1.
		SdkManager.showMessageButton("msg_an", new MessageCallback() {

			@Override
			public void onAdShow() {
				LogInfo.error("onAdShow");
			}

			@Override
			public void onAdClosed() {
				adBackNum = 1;
			}

			@Override
			public void onFail(String msg) {
				LogInfo.error("onFail:" + msg);
			}

			@Override
			public void onAdClicked() {
				adBackNum = 1;
			}
		}, R.drawable.icon_chest);
	}

	public void hideMessage() {
		SdkManager.hideMessageAd();
	}

	public void exitGame() {
		SdkManager.exitGame(this);
	}

	public void enterGame() {
		// Marks the game as entered and sets the counter to 0, so the very next onResume shows a
		// splash ad.
		isEnterGame = true;
		adBackNum = 0;
	}

}
