/* Stand-in for the ad SDK's feed (message) ad callback. */
package com.qmwan.merge;

public interface MessageCallback {
	void onAdShow();

	void onAdClicked();

	void onAdClosed();

	void onFail(String msg);
}
