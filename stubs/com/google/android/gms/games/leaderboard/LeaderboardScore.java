/*
 * Returns the values fixed at construction, whereas in Play Games LeaderboardScore is an interface
 * rather than a final class.
 */
package com.google.android.gms.games.leaderboard;

/** Plain stand-in for Google Play Games' LeaderboardScore: one submitted score and its rank. */
public final class LeaderboardScore {

	private final long mRank;
	private final String mScoreHolderDisplayName;
	private final long mRawScore;
	private final long mTimestampMillis;

	LeaderboardScore(long rank, String scoreHolderDisplayName, long rawScore, long timestampMillis) {
		mRank = rank;
		mScoreHolderDisplayName = scoreHolderDisplayName;
		mRawScore = rawScore;
		mTimestampMillis = timestampMillis;
	}

	public long getRank() {
		return mRank;
	}

	public String getScoreHolderDisplayName() {
		return mScoreHolderDisplayName;
	}

	public long getRawScore() {
		return mRawScore;
	}

	public long getTimestampMillis() {
		return mTimestampMillis;
	}
}
