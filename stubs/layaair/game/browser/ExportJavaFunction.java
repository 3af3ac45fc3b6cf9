/* Stand-in for the LayaAir engine's way back into the game script: it logs what the game receives. */
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {
	public static void CallBackToJS(Class<?> cls, String method, String value) {
		Log.i("ExportJavaFunction", "to game: " + cls.getSimpleName() + "." + method + "(" + value + ")");
	}
}
