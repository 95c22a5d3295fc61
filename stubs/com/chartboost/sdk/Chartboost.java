/*
 * Keeps cached and open ads as in-memory flags and answers through the delegate on the main
 * looper. Unlike the Chartboost SDK, no request goes over the network and nothing is drawn.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * Plain stand-in for the Chartboost SDK: keeps cached interstitials (by location) and the more-apps
 * page in memory; caching asks the delegate and succeeds, a shown ad stays open until
 * onBackPressed closes it. Callbacks are posted to the main looper; no UI is shown.
 */
public class Chartboost {

	/** How a click is confirmed by age; only named by the delegate. */
	public interface CBAgeGateConfirmation {
	}

	private static final String TAG = "Chartboost";
	private static final String DEFAULT = "Default";
	private static Chartboost sShared;

	private final Set<String> mCached = new HashSet<String>();
	private boolean mMoreAppsCached;
	private ChartboostDelegate mDelegate;
	private String mOpenInterstitial;
	private boolean mMoreAppsOpen;

	public static Chartboost sharedChartboost() {
		if (sShared == null) {
			sShared = new Chartboost();
		}
		return sShared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		// a new activity starts with nothing cached or open
		mDelegate = delegate;
		mCached.clear();
		mMoreAppsCached = false;
		mOpenInterstitial = null;
		mMoreAppsOpen = false;
		Log.d(TAG, "onCreate app " + appId);
	}

	public void startSession() {
		Log.d(TAG, "session started");
	}

	public void onStart(Activity activity) {
		Log.d(TAG, "onStart");
	}

	public void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	public void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
	}

	public void cacheInterstitial() {
		cacheInterstitial(DEFAULT);
	}

	public void cacheInterstitial(String location) {
		if (!mDelegate.shouldRequestInterstitial(location)) {
			return;
		}
		// Caching always succeeds here once the delegate agrees, whereas the SDK can fail to fetch
		// an ad.
		post(() -> {
			mCached.add(location);
			mDelegate.didCacheInterstitial(location);
		});
	}

	public boolean hasCachedInterstitial() {
		return mCached.contains(DEFAULT);
	}

	public void showInterstitial() {
		String location = DEFAULT;
		if (!mCached.contains(location)) {
			post(() -> mDelegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND));
		} else if (mDelegate.shouldDisplayInterstitial(location)) {
			mCached.remove(location);
			mOpenInterstitial = location;
			Log.d(TAG, "interstitial '" + location + "' open");
			post(() -> mDelegate.didShowInterstitial(location));
		}
	}

	public void cacheMoreApps() {
		if (!mDelegate.shouldRequestMoreApps()) {
			return;
		}
		post(() -> {
			mMoreAppsCached = true;
			mDelegate.didCacheMoreApps();
		});
	}

	public boolean hasCachedMoreApps() {
		return mMoreAppsCached;
	}

	public void showMoreApps() {
		if (!mMoreAppsCached) {
			post(() -> mDelegate.didFailToLoadMoreApps(CBError.CBImpressionError.NO_AD_FOUND));
		} else if (mDelegate.shouldDisplayMoreApps()) {
			mMoreAppsCached = false;
			mMoreAppsOpen = true;
			Log.d(TAG, "more apps open");
			post(() -> mDelegate.didShowMoreApps());
		}
	}

	/** Closes the open interstitial or more-apps page (dismiss, then close); false when none is open. */
	public boolean onBackPressed() {
		String location = mOpenInterstitial;
		if (location != null) {
			mOpenInterstitial = null;
			Log.d(TAG, "interstitial '" + location + "' closed");
			post(() -> {
				mDelegate.didDismissInterstitial(location);
				mDelegate.didCloseInterstitial(location);
			});
			return true;
		}
		if (mMoreAppsOpen) {
			mMoreAppsOpen = false;
			Log.d(TAG, "more apps closed");
			post(() -> {
				mDelegate.didDismissMoreApps();
				mDelegate.didCloseMoreApps();
			});
			return true;
		}
		return false;
	}

	private static void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
