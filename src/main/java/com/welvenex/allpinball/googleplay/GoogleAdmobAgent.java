/*
 * Shows Google interstitial ads for the game and reports their life cycle to an
 * AdPresenterDelegate. onCreate builds the interstitial with the ad unit id given to the
 * constructor, registers this object as its listener and starts the first load. showAd then
 * displays the ad once it has loaded. The listener callbacks pass load, open, click-out and close
 * events to the delegate, and each close starts loading the next ad. setDelegate must be called
 * before any ad event arrives, and onCreate before showAd, because both paths use these fields
 * without checks.
 */
package com.welvenex.allpinball.googleplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.welvenex.ads.AdPresenter;
import com.welvenex.ads.AdPresenterDelegate;
import com.welvenex.allpinball.AllPinballActivity;
import com.welvenex.allpinball.AllPinballGameServer;
import com.welvenex.allpinball.AllPinballServerAgentInterface;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GoogleAdmobAgent extends AdListener implements AllPinballServerAgentInterface, AdPresenter {

	private AllPinballActivity mActivity = null;
	/**
	 * Ad unit id kept from the constructor and applied to the interstitial in onCreate.
	 */
	private String mAppId;
	private InterstitialAd mInterstitialAd = null;
	private AdPresenterDelegate mAdServer;
	
	public GoogleAdmobAgent(AllPinballGameServer _server, String _appId){
		mAppId = _appId;
	}

	@Override
	public boolean performOperation(Operation p_op) {
		return false;
	}

	@Override
	public void onCreate(AllPinballActivity _activity, Bundle _savedInstanceState) {
		mActivity = _activity;
		mInterstitialAd = new InterstitialAd(mActivity);

		if(mInterstitialAd != null){
		    // Set the ad unit ID and set the ad listener.
		    mInterstitialAd.setAdUnitId(mAppId);
		    mInterstitialAd.setAdListener(this);

		    // Create ad request.
		    AdRequest adRequest = new AdRequest.Builder().build();
		    // Begin loading your interstitial.
		    mInterstitialAd.loadAd(adRequest);
		}
	}

	@Override
	public void onStart(AllPinballActivity _activity) {}

	@Override
	public void onStop(AllPinballActivity _activity) {}

	@Override
	public void onPause(AllPinballActivity _activity) {}

	@Override
	public void onResume(AllPinballActivity _activity) {}

	@Override
	public boolean handleActivityResult(int _requestCode, int _resultCode, Intent _intent) {
		return false;
	}

	@Override
	public boolean onBackPressed(AllPinballActivity _activity) {
		return false;
	}

	@Override
	public void onDestroy(AllPinballActivity _activity) {}

	@Override
	public boolean onTouchEvent(AllPinballActivity _activity, MotionEvent _event) {
		return false;
	}

	@Override
	public void onAdClosed() {
		// An interstitial is shown once per load, so a new request is made after each close. The
		// delegate hears of the close first.
		mAdServer.onAdClosed();
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
		super.onAdClosed();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// A failure goes through the same delegate call as a success, with false instead of true.
		mAdServer.onAdLoaded(false);
		super.onAdFailedToLoad(errorCode);
	}

	@Override
	public void onAdLeftApplication() {
		// Leaving the app from an open ad is reported to the delegate as a click.
		mAdServer.onAdClicked();
		super.onAdLeftApplication();
	}

	@Override
	public void onAdLoaded() {
		mAdServer.onAdLoaded(true);
		super.onAdLoaded();
	}

	@Override
	public void onAdOpened() {
		mAdServer.onAdOpened(true);
		super.onAdOpened();
	}

	public void setDelegate(AdPresenterDelegate _server){
		mAdServer = _server;
	}

	@Override
	public boolean showAd() {
		// Returns false without showing anything while no ad has finished loading, for example
		// right after onCreate or while the reload after a close is still running.
		if(!mInterstitialAd.isLoaded()) return false;
		mInterstitialAd.show();
		return true;
	}

	@Override
	public boolean showAdOnExit() {
		return false;
	}

	@Override
	public boolean hideAd() {
		return false;
	}

	@Override
	public boolean createNotification(String message, int time) {
		return false;
	}

	@Override
	public boolean clearNotifications() {
		return false;
	}

}
