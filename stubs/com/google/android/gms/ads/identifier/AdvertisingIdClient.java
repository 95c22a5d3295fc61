/*
 * Returns at once, on any thread, unlike the real call, which blocks.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

/** Plain stand-in for the advertising id service: one random UUID per process is the id. */
public class AdvertisingIdClient {

	private static final Info sInfo = new Info(UUID.randomUUID().toString());

	public static Info getAdvertisingIdInfo(Context context) {
		return sInfo;
	}

	public static class Info {

		private final String mId;

		Info(String id) {
			mId = id;
		}

		public String getId() {
			return mId;
		}
	}
}
