/*
 * Lists what the ad server may ask of one ad network: show a normal or an exit interstitial, hide,
 * and schedule or clear notifications, reporting to a delegate.
 */
package com.welvenex.ads;

/**
 * An ad network that the ad server can ask to show an ad.
 */
public interface AdPresenter {

	void setDelegate(AdPresenterDelegate aDelegate);

	/** Shows an interstitial; false when there is none to show. */
	boolean showAd();

	/** Shows the ad meant for leaving the game; false when there is none to show. */
	boolean showAdOnExit();

	boolean hideAd();

	boolean createNotification(String aText, int aDelay);

	boolean clearNotifications();
}
