/*
 * Receives calls from the game's script side and queues each one on the main thread through a
 * Handler bound to the main looper, so every method returns at once and the work runs later, in
 * posting order. Splash-screen methods act on the static splash dialog that MainActivity creates
 * in onCreate. Ad, login and lifecycle methods call into the MainActivity instance. The three
 * callback methods send results back to script through ExportJavaFunction.CallBackToJS under their
 * own method name.
 */
package demo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {

	public static Activity mMainActivity = null;
	/**
	 * Posted Runnables run on the UI thread in the order they were posted, so a percent update
	 * posted after a color change is applied after it.
	 */
	public static Handler m_Handler = new Handler(Looper.getMainLooper());

	public static void hideSplash() {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				// Relies on MainActivity.onCreate having assigned mSplashDialog before this task
				// runs.
				MainActivity.mSplashDialog.dismissSplash();
			}
		});
	}

	public static void setFontColor(final String color) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; an unparsable
				// string throws IllegalArgumentException inside the posted task on the main
				// thread, not in the caller.
				MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));
			}
		});
	}

	public static void setTips(final JSONArray tips) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// The JSON array is copied into a String[] on the main thread; a JSONException
					// on any element abandons the copy, so no tips are set at all.
					String[] tipArray = new String[tips.length()];
					for (int i = 0; i < tips.length(); i++) {
						tipArray[i] = tips.getString(i);
					}
					MainActivity.mSplashDialog.setTips(tipArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void bgColor(final String color) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
			}
		});
	}

	public static void loading(final double percent) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				// The cast truncates toward zero, so 45.9 becomes 45.
				MainActivity.mSplashDialog.setPercent((int) percent);
			}
		});
	}

	public static void showTextInfo(final boolean show) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.mSplashDialog.showTextInfo(show);
			}
		});
	}

	public static void onUserAgreed() {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.getInstance().onUserAgreed();
			}
		});
	}

	public static void doLogin() {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.getInstance().doLogin();
			}
		});
	}

	public static void loginAsyncCallback(final String json) {
		try {
			// The parse only feeds the debug log; if the string is not a JSON object with a
			// "value" string, the exception is printed and the forward below still happens.
			JSONObject obj = new JSONObject(json);
			Log.d("JSBridge", "java: " + obj.getString("value"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				// The string is passed back to script unchanged, as eventAsyncCallback does too.
				ExportJavaFunction.CallBackToJS(JSBridge.class, "loginAsyncCallback", json);
			}
		});
	}

	public static void showSplashAd(final String positionName) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.getInstance().showSplash(positionName);
			}
		});
	}

	public static void showBannerAd() {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.getInstance().showBanner();
			}
		});
	}

	public static void hideBannerAd() {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.getInstance().hideBanner();
			}
		});
	}

	public static void showInterstitialAd(final String positionName) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.getInstance().showInterstitial(positionName);
			}
		});
	}

	public static void showRewardVideoAd() {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.getInstance().showRewardVideo();
			}
		});
	}

	public static void rewardAsyncCallback(final String json) {
		try {
			JSONObject obj = new JSONObject(json);
			Log.d("JSBridge", "java: " + obj.getString("value"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				// Unlike the login and event callbacks, the string is wrapped, so "4" reaches
				// script as {"value":"4"}.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("value", json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ExportJavaFunction.CallBackToJS(JSBridge.class, "rewardAsyncCallback", jsonObject.toString());
			}
		});
	}

	public static void showFeedAd(final String positionName) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.getInstance().showMessage(positionName);
			}
		});
	}

	public static void showFakeFeedAd() {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.getInstance().showFakeMessage();
			}
		});
	}

	public static void hideFeedAd() {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.getInstance().hideMessage();
			}
		});
	}

	public static void exitGame() {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.getInstance().exitGame();
			}
		});
	}

	public static void enterGame() {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.getInstance().enterGame();
			}
		});
	}

	public static void eventAsyncCallback(final String json) {
		try {
			JSONObject obj = new JSONObject(json);
			Log.d("JSBridge", "java: " + obj.getString("value"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				ExportJavaFunction.CallBackToJS(JSBridge.class, "eventAsyncCallback", json);
			}
		});
	}
}
