/*
 * Declares only VIDEO_TAKEOVER.
 */
package com.flurry.android;

/** Plain stand-in for Flurry's ad kinds. */
public enum FlurryAdType {
	VIDEO_TAKEOVER
}
