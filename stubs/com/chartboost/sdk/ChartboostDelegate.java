/*
 * The callback interface the Chartboost class calls; an app implements every method.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/** Plain stand-in for the Chartboost SDK's delegate: what Chartboost asks and tells its app. */
public interface ChartboostDelegate {

	boolean shouldDisplayInterstitial(String location);

	boolean shouldRequestInterstitial(String location);

	void didCacheInterstitial(String location);

	void didDismissInterstitial(String location);

	void didCloseInterstitial(String location);

	void didClickInterstitial(String location);

	void didShowInterstitial(String location);

	boolean shouldDisplayLoadingViewForMoreApps();

	boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation howToConfirm);

	boolean shouldRequestMoreApps();

	boolean shouldDisplayMoreApps();

	void didCacheMoreApps();

	void didDismissMoreApps();

	void didCloseMoreApps();

	void didClickMoreApps();

	void didShowMoreApps();

	boolean shouldRequestInterstitialsInFirstSession();

	void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);

	void didFailToLoadMoreApps(CBError.CBImpressionError error);

	void didFailToRecordClick(String location, CBError.CBClickError error);
}
