// Stand-in for the ad SDK, which is not to be had here (see README.md, stubs/).
package com.cguppcqako.uvhhwvfleq150253;

/**
 * The ad SDK's callback interface: the four callbacks that YyPushService implements.
 */
public interface AdCallbackListener {

	void onSmartWallAdShowing();

	void onSmartWallAdClosed();

	void onSDKIntegrationError(String message);

	void onAdError(String message);
}
