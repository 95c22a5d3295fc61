/*
 * Empty default callbacks that an app overrides as needed.
 */
package com.google.android.gms.ads;

/** Plain stand-in for AdMob's ad listener: what an InterstitialAd tells its app; does nothing by default. */
public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
