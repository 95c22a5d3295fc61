package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for Google Play Games' Leaderboards: every submitted score is kept in memory as a
 * row of its leaderboard; a load returns the top rows, higher score first (status 4, sign-in
 * required, when not connected). Time span and collection are not told apart.
 */
public final class Leaderboards {

	public static final class LoadScoresResult {
		private final Status mStatus;
		private final Leaderboard mLeaderboard;
		private final LeaderboardScoreBuffer mScores;

		LoadScoresResult(Status status, Leaderboard leaderboard, LeaderboardScoreBuffer scores) {
			mStatus = status;
			mLeaderboard = leaderboard;
			mScores = scores;
		}

		public Status getStatus() {
			return mStatus;
		}

		public Leaderboard getLeaderboard() {
			return mLeaderboard;
		}

		public LeaderboardScoreBuffer getScores() {
			return mScores;
		}

		public void release() {
			mScores.release();
		}
	}

	private final Map<String, List<LeaderboardScore>> mScores = new HashMap<String, List<LeaderboardScore>>();

	/**
	 * Every call adds a row, so one player can rank several times; real leaderboards keep each
	 * player's best score.
	 */
	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		String name = Games.Players.getCurrentPlayer(client).getDisplayName();
		mScores.computeIfAbsent(leaderboardId, k -> new ArrayList<LeaderboardScore>())
				.add(new LeaderboardScore(0, name, score, System.currentTimeMillis()));
		Log.d("Leaderboards", leaderboardId + ": " + name + " " + score);
	}

	public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span,
			int leaderboardCollection, int maxResults) {
		List<LeaderboardScore> rows = new ArrayList<LeaderboardScore>(mScores.getOrDefault(leaderboardId, new ArrayList<LeaderboardScore>()));
		// Always higher first; real leaderboards may be set to rank lower scores first.
		rows.sort((a, b) -> Long.compare(b.getRawScore(), a.getRawScore()));
		List<LeaderboardScore> top = new ArrayList<LeaderboardScore>();
		// maxResults is unchecked; the real call allows only 1 to 25.
		for (int i = 0; i < Math.min(maxResults, rows.size()); ++i) {
			LeaderboardScore s = rows.get(i);
			top.add(new LeaderboardScore(i + 1, s.getScoreHolderDisplayName(), s.getRawScore(), s.getTimestampMillis()));
		}
		Status status = new Status(client.isConnected() ? 0 : 4);
		return new PendingResult<LoadScoresResult>(new LoadScoresResult(status, new Leaderboard(leaderboardId), new LeaderboardScoreBuffer(top)));
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
	}
}
