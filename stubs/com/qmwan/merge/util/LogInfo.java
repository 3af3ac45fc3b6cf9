/* Stand-in for the ad SDK's log helper. */
package com.qmwan.merge.util;

import android.util.Log;

public class LogInfo {
	public static void error(String msg) {
		Log.e("LogInfo", msg);
	}
}
