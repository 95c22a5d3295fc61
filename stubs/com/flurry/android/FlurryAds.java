/*
 * Keeps ready ad spaces in a static set. Unlike Flurry, a fetch never uses the network and
 * succeeds for any non-empty space. A displayed ad reports opened, video completed and closed at
 * once, without showing anything.
 */
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Plain stand-in for Flurry ads: keeps the ad spaces with a fetched ad in memory. A fetch for a
 * named space gets an ad (an unnamed one fails); a displayed ready ad opens, its video completes
 * and it closes. Listener callbacks are posted to the main looper; no UI is shown.
 */
public class FlurryAds {

	private static final String TAG = "Flurry";
	private static final Set<String> sReady = new HashSet<String>();
	private static FlurryAdListener sListener;
	private static Map<String, String> sCookies;

	public static void setAdListener(FlurryAdListener listener) {
		sListener = listener;
	}

	public static void setUserCookies(Map<String, String> cookies) {
		sCookies = cookies;
	}

	public static boolean isAdReady(String space) {
		return sReady.contains(space);
	}

	public static void fetchAd(Context context, String space, ViewGroup layout, FlurryAdSize size) {
		post(() -> {
			if (space.isEmpty()) {
				sListener.spaceDidFailToReceiveAd(space);
				return;
			}
			sReady.add(space);
			sListener.spaceDidReceiveAd(space);
		});
	}

	public static void displayAd(Context context, String space, ViewGroup layout) {
		FlurryAdListener listener = sListener;
		if (!sReady.contains(space)) {
			post(() -> listener.onRenderFailed(space));
			return;
		}
		if (!listener.shouldDisplayAd(space, FlurryAdType.VIDEO_TAKEOVER)) {
			return;
		}
		sReady.remove(space);
		Log.d(TAG, "ad '" + space + "' shown with cookies " + sCookies);
		post(() -> {
			listener.onAdOpened(space);
			listener.onVideoCompleted(space);
			listener.onAdClosed(space);
		});
	}

	public static void removeAd(Context context, String space, ViewGroup layout) {
		sReady.remove(space);
	}

	private static void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
