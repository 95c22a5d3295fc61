/*
 * Callbacks for the two ad kinds, normal and on exit, each reporting load success, open success,
 * clicks and closing.
 */
package com.welvenex.ads;

/**
 * Receives what happens to the ads an AdPresenter shows.
 */
public interface AdPresenterDelegate {

	void onAdLoaded(boolean aSuccess);

	void onAdOpened(boolean aSuccess);

	void onAdClicked();

	void onAdClosed();

	void onAdOnExitLoaded(boolean aSuccess);

	void onAdOnExitOpened(boolean aSuccess);

	void onAdOnExitClicked();

	void onAdOnExitClosed();
}
