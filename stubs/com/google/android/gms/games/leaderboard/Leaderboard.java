package com.google.android.gms.games.leaderboard;

/** Plain stand-in for Google Play Games' Leaderboard: its id. */
public final class Leaderboard {

	private final String mLeaderboardId;

	Leaderboard(String leaderboardId) {
		mLeaderboardId = leaderboardId;
	}

	public String getLeaderboardId() {
		return mLeaderboardId;
	}
}
