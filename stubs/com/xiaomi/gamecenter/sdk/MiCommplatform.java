/*
 * Stand-in for the game-center (sign-in) SDK, a service not rebuilt here: it records the user's
 * consent in the app's preferences, where SdkManager.channelLogin looks for it.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class MiCommplatform {
	private static final MiCommplatform sInstance = new MiCommplatform();

	public static MiCommplatform getInstance() {
		return sInstance;
	}

	public void onUserAgreed(Activity activity) {
		prefs(activity).edit().putBoolean("agreed", true).apply();
		Log.i("MiCommplatform", "user consent recorded");
	}

	public boolean hasAgreed(Context context) {
		return prefs(context).getBoolean("agreed", false);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("gamecenter", Context.MODE_PRIVATE);
	}
}
