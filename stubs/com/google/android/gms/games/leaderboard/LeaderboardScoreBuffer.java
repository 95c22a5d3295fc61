package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

/** Plain stand-in for Google Play Games' LeaderboardScoreBuffer: the loaded scores. */
public final class LeaderboardScoreBuffer extends AbstractDataBuffer<LeaderboardScore> {

	LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
		super(scores);
	}
}
