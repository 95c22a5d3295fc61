/*
 * Holds one impression error, NO_AD_FOUND, and no click errors.
 */
package com.chartboost.sdk.Model;

/** Plain stand-in for the Chartboost SDK's error kinds. */
public class CBError {

	public enum CBImpressionError {
		NO_AD_FOUND
	}

	public enum CBClickError {
	}
}
