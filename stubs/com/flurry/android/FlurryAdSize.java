/*
 * Declares only FULLSCREEN.
 */
package com.flurry.android;

/** Plain stand-in for Flurry's ad sizes. */
public enum FlurryAdSize {
	FULLSCREEN
}
