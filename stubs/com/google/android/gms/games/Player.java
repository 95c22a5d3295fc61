package com.google.android.gms.games;

/** Plain stand-in for Google Play Games' Player: an id and a display name. */
public final class Player {

	private final String mPlayerId;
	private final String mDisplayName;

	Player(String playerId, String displayName) {
		mPlayerId = playerId;
		mDisplayName = displayName;
	}

	public String getPlayerId() {
		return mPlayerId;
	}

	public String getDisplayName() {
		return mDisplayName;
	}
}
