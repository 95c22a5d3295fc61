/*
 * The Builder here takes no settings.
 */
package com.google.android.gms.ads;

/** Plain stand-in for AdMob's ad request; it carries nothing. */
public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
