/*
 * Callbacks that FlurryAds posts to the app on the main looper.
 */
package com.flurry.android;

/** Plain stand-in for Flurry's ad listener: what FlurryAds asks and tells its app. */
public interface FlurryAdListener {

	boolean shouldDisplayAd(String space, FlurryAdType type);

	void spaceDidReceiveAd(String space);

	void spaceDidFailToReceiveAd(String space);

	void onRendered(String space);

	void onVideoCompleted(String space);

	void onApplicationExit(String space);

	void onAdClicked(String space);

	void onRenderFailed(String space);

	void onAdOpened(String space);

	void onAdClosed(String space);
}
