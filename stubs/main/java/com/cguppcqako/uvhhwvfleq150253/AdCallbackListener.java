package com.cguppcqako.uvhhwvfleq150253;

/**
 * Stand-in for the ad SDK's callback interface (the SDK itself is not to be had here): the four
 * callbacks that YyPushService implements.
 */
public interface AdCallbackListener {

	void onSmartWallAdShowing();

	void onSmartWallAdClosed();

	void onSDKIntegrationError(String message);

	void onAdError(String message);
}
