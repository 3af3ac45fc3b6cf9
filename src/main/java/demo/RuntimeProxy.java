package demo;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The host's side that MainActivity hands to the engine for the given activity.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {

	public RuntimeProxy(Activity activity) {
	}
}
