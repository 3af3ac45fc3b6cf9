/*
 * Stand-in for the LayaAir engine's update checker. There is no update server here, so it answers
 * 1 ("nothing newer: start") at once.
 */
package layaair.autoupdateversion;

import android.content.Context;
import android.webkit.ValueCallback;

public class AutoUpdateAPK {
	public AutoUpdateAPK(Context context, ValueCallback<Integer> callback) {
		callback.onReceiveValue(1);
	}
}
