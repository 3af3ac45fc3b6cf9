/* Stand-in for the ad SDK's interstitial callback. */
package com.qmwan.merge;

public interface InterstitialCallback {
	void onAdShow(double price);

	void onAdClicked();

	void onAdClosed();

	void onFail(String msg);
}
