/* Stand-in for the ad SDK's reward video callback. */
package com.qmwan.merge;

public interface RewardVideoCallback {
	void onAdShow(double price);

	void onAdClose();

	void onVideoComplete();

	void onVideoError(int code, String msg);

	void onReward(String str1, String str2, double price);

	void onAdClick();

	void onFail(int code, String msg);
}
