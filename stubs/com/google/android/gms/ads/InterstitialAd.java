/*
 * Unlike AdMob, loading always succeeds without the network, and show reports opened then closed
 * at once; the context is ignored.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Plain stand-in for an AdMob interstitial: a load succeeds; a shown ad is used up, opens and
 * closes. Listener callbacks are posted to the main looper; no UI is shown.
 */
public class InterstitialAd {

	private static final String TAG = "AdMob";

	private final Handler mMain = new Handler(Looper.getMainLooper());
	private String mAdUnitId;
	private AdListener mListener;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		mMain.post(() -> {
			mLoaded = true;
			Log.d(TAG, "ad for " + mAdUnitId + " loaded");
			mListener.onAdLoaded();
		});
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		if (!mLoaded) {
			Log.d(TAG, "no ad loaded to show");
			return;
		}
		mLoaded = false;
		Log.d(TAG, "ad for " + mAdUnitId + " shown");
		mMain.post(() -> {
			mListener.onAdOpened();
			mListener.onAdClosed();
		});
	}
}
