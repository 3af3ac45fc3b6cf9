/* Stand-in for the ad SDK's sign-in callback. */
package com.qmwan.merge;

public interface LoginCallback {
	void onSuccess(int code, String msg);

	void onFail(int code, String msg);
}
